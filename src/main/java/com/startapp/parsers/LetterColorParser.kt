package com.startapp.parsers

import android.content.Context
import java.io.IOException
import javax.xml.parsers.ParserConfigurationException
import javax.xml.parsers.SAXParserFactory
import org.xml.sax.Attributes
import org.xml.sax.InputSource
import org.xml.sax.SAXException
import org.xml.sax.helpers.DefaultHandler
import org.xml.sax.helpers.ParserAdapter

/**
 * SAX handler that collects the value attribute of each color element in assets/letter_colors.xml,
 * in document order. Element text is not read. Tag names match case-insensitively.
 */
class LetterColorParser : DefaultHandler()
{
    private var currentValue: StringBuffer?=null

    /**
     * Set only when the colors root element starts. Reading it before parseXML, or after a file
     * with no root, throws UninitializedPropertyAccessException.
     */
    lateinit var arrayListOfColors:ArrayList<String>
        private set
    private lateinit var color: String


    //xml segment
    //----------------------------------------------------------------------------------------------------------------------------------------

    //Triggered when the start of a tag is found.
    override fun startElement(uri: String?, localName: String?, qName: String?, attributes: Attributes) {
        currentValue= StringBuffer()

        //vrindji root element
        if(qName.equals("colors", ignoreCase = true)) {

            //Get our list object ready.
            arrayListOfColors= ArrayList()
        }

        //a ovo su njegovi podelementi (colors)
        if(qName.equals("color", ignoreCase = true)) {
            color=""
            // If value is missing, getValue returns null. Storing null in the non-null String
            // throws NullPointerException, which parseXML does not catch.
            color=attributes.getValue("value")
        }
    }





    // Triggered when the end of a tag is found.
    override fun endElement(uri: String?, localName: String?, qName: String?) {
        // Adds the color at its closing tag. A color outside the colors root would reach the list
        // before it exists.
        if(qName.equals("color", ignoreCase = true)) {
            arrayListOfColors.add(color)
        }

    }


    // It extracts the value inside the element.
    //This gets all of the data between the tags, in list
    override fun characters(ch: CharArray, start: Int, length: Int) {

        //This method gives you a list of all sorts of data in between the XML tags.
        //When start and length is used with the list, it will return every found item until the length of data is met.
        if(currentValue==null) {
            currentValue= StringBuffer()
        }
        currentValue!!.append(ch, start, length)
    }





    //pre ucitavanja primera
    //----------------------------------------------------------------------------------------------------------------------------------------
    fun parseXML(context: Context)
    {
        // Parse errors are printed and swallowed, so the list can end up partial without the
        // caller knowing.
        try
        {
            val saxParserFactory= SAXParserFactory.newInstance()
            val saxParser=saxParserFactory.newSAXParser()

            //created filter that will return me parser
            val xmlParser=saxParser.parser
            // it will parse the xml
            val parserAdapter= ParserAdapter(xmlParser)
            // Registers this object, so the parser calls startElement, characters and endElement
            // here.
            parserAdapter.contentHandler=this /*Android cares about which class overrides the standard behavior.
               Note that Android calls the startElement, characters, and endElement methods in this class.
            */

            //Load it from assests
            val stream=context.resources.assets.open("letter_colors.xml")
            //there are wrong characters with accents
            val inputSource=InputSource(stream)
            // Reads the asset bytes as UTF-8 so accented characters decode correctly.
            inputSource.encoding="UTF-8"

            // use closes the asset stream after parsing, also when parsing throws.
            stream.use { parserAdapter.parse(inputSource) }
        }
        catch (e:SAXException) {
            e.printStackTrace()
        } catch (e:IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: ParserConfigurationException) {
            e.printStackTrace()
        } catch (e:IOException) {
            e.printStackTrace()
        } catch (e: StringIndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }

}
