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
 * SAX handler that builds Level objects from the que and answer attributes in
 * assets/emoji_levels.xml. Element text is not read. Tag names match case-insensitively.
 */
class EmojiLevelParser : DefaultHandler()
{
    private var currentValue: StringBuffer?=null

    private lateinit var arrayListOfQuestions:ArrayList<Level>
    private lateinit var emojiLevelElement: Level

    /**
     * Valid only after parseXML has seen the emoji_levels root; before that it throws
     * UninitializedPropertyAccessException.
     */
    val arrayListOfEmojiLevels: ArrayList<Level>
        get() = arrayListOfQuestions


    //xml segment
    //----------------------------------------------------------------------------------------------------------------------------------------

    //Triggered when the start of a tag is found.
    override fun startElement(uri: String?, localName: String?, qName: String?, attributes: Attributes) {
        currentValue= StringBuffer()

        //vrindji root element
        if(qName.equals("emoji_levels", ignoreCase = true)) {

            //Get our list object ready.
            arrayListOfQuestions= ArrayList()
        }

        //a ovo su njegovi podelementi (levels)
        if(qName.equals("level", ignoreCase = true))
        {
            // Init a new Level object for this element.
            emojiLevelElement=Level("", "")

            // If an attribute is missing, getValue returns null. Storing null in the non-null
            // field throws NullPointerException, which parseXML does not catch.
            var value=attributes.getValue("que");
            emojiLevelElement.question=value

            value=attributes.getValue("answer")
            emojiLevelElement.answer=value
        }

    }





    // Triggered when the end of a tag is found.
    override fun endElement(uri: String?, localName: String?, qName: String?) {
        // The level is added only at its closing tag, after startElement has filled it. A level
        // outside the root element would reach the list before it exists.
        if(qName.equals("level", ignoreCase = true)) {
            arrayListOfQuestions.add(emojiLevelElement)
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
        // Parse errors are printed and swallowed. The list may then be partial, or unset if the
        // root element was never opened.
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
            val stream=context.resources.assets.open("emoji_levels.xml")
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
