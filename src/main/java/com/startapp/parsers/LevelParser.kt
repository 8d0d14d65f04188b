package com.startapp.parsers

import android.content.Context
import com.startapp.models.Level
import java.io.IOException
import javax.xml.parsers.ParserConfigurationException
import javax.xml.parsers.SAXParserFactory
import org.xml.sax.Attributes
import org.xml.sax.InputSource
import org.xml.sax.SAXException
import org.xml.sax.helpers.DefaultHandler
import org.xml.sax.helpers.ParserAdapter

/**
 * SAX handler that builds Level objects from the que and answer attributes in assets/levels.xml.
 * Element text is not read. Tag names match case-insensitively.
 */
class LevelParser : DefaultHandler()
{
    private var currentValue: StringBuffer?=null

    private lateinit var arrayListOfQuestions:ArrayList<Level>
    private lateinit var levelElement:Level

    /**
     * Valid only after parseXML has seen the levels root; before that it throws
     * UninitializedPropertyAccessException.
     */
    val arrayListOfLevels: ArrayList<Level>
        get() = arrayListOfQuestions


    //xml segment
    //----------------------------------------------------------------------------------------------------------------------------------------

    override fun startElement(uri: String?, localName: String?, qName: String?, attributes: Attributes) {
        currentValue= StringBuffer()

        // triggered when the start of a tag is found
        //vrindji root element
        if(qName.equals("levels", ignoreCase = true)) {

            //Get our list object ready.
            arrayListOfQuestions= ArrayList()
        }

        //a ovo su njegovi podelementi (levels)
        if(qName.equals("level", ignoreCase = true)) {

            val question=attributes.getValue("que");
            val answer=attributes.getValue("answer");
            // Level takes non-null Strings, so a missing que or answer attribute throws
            // NullPointerException here, which parseXML does not catch.
            levelElement=Level(question,answer)

        }

    }





    override fun endElement(uri: String?, localName: String?, qName: String?) {
        // called when the end of a tag is found
        if(qName.equals("level", ignoreCase = true)) {
            // The level is added at its closing tag. A level outside the levels root would reach
            // the list before it exists.
            arrayListOfQuestions.add(levelElement)
        }

    }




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
        // Parse errors are printed and swallowed. The list may then be partial, or unset if the
        // root was never reached.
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
            val stream=context.resources.assets.open("levels.xml")
            //there are wront characters with accents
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
        }catch (e: StringIndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }

}
