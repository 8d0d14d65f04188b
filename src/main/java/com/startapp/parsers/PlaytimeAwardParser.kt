/*
 * Streams the assets file through a SAX parser with this object as its content handler, so the
 * list builds up during parseXML and is read afterwards through the getter. The awards start tag
 * creates the list. Each award start tag builds an award from its attributes, and the matching end
 * tag appends it, keeping file order.
 */
package com.startapp.parsers

import android.content.Context
import com.startapp.models.PlaytimeAward
import java.io.IOException
import javax.xml.parsers.ParserConfigurationException
import javax.xml.parsers.SAXParserFactory
import org.xml.sax.Attributes
import org.xml.sax.InputSource
import org.xml.sax.SAXException
import org.xml.sax.helpers.DefaultHandler
import org.xml.sax.helpers.ParserAdapter

/**
 * SAX handler that builds PlaytimeAward objects from the id, amount, unit and value attributes in
 * assets/playtime_awards.xml. Tag names match case-insensitively.
 */
class PlaytimeAwardParser : DefaultHandler()
{
    private lateinit var arrayListOfPlaytimeAwards: ArrayList<PlaytimeAward>
    private lateinit var awardElement: PlaytimeAward

    /**
     * Valid only after parseXML has seen the awards root.
     */
    fun getArrayListOfPlaytimeAwards(): ArrayList<PlaytimeAward> = arrayListOfPlaytimeAwards

    override fun startElement(uri: String?, localName: String?, qName: String?, attributes: Attributes) {
        // A second awards element would start a fresh list and drop the awards read so far.
        if(qName.equals("awards", ignoreCase = true)) {
            arrayListOfPlaytimeAwards= ArrayList()
        }

        // All four values come from attributes, so no character data is needed. id, amount and
        // value must be integer text for toInt.
        if(qName.equals("award", ignoreCase = true)) {
            awardElement= PlaytimeAward()
            awardElement.id=attributes.getValue("id").toInt()
            awardElement.amount=attributes.getValue("amount").toInt()
            awardElement.unit=attributes.getValue("unit")
            awardElement.value=attributes.getValue("value").toInt()
        }
    }

    override fun endElement(uri: String?, localName: String?, qName: String?) {
        if(qName.equals("award", ignoreCase = true)) {
            // Appended at the end tag, so the list follows file order.
            arrayListOfPlaytimeAwards.add(awardElement)
        }
    }

    fun parseXML(context: Context)
    {
        // Parse errors are printed and swallowed, as in the parsers beside this one.
        try
        {
            val saxParser=SAXParserFactory.newInstance().newSAXParser()
            // ParserAdapter wraps the parser's SAX1 interface and delivers SAX2 callbacks to this
            // handler.
            val parserAdapter= ParserAdapter(saxParser.parser)
            parserAdapter.contentHandler=this

            val stream=context.resources.assets.open("playtime_awards.xml")
            val inputSource=InputSource(stream)
            // Sets UTF-8 as the encoding for reading the byte stream.
            inputSource.encoding="UTF-8"

            // use closes the asset stream after parsing, also when parsing throws.
            stream.use { parserAdapter.parse(inputSource) }
        }
        catch (e:SAXException) {
            e.printStackTrace()
        } catch (e: ParserConfigurationException) {
            e.printStackTrace()
        } catch (e:IOException) {
            e.printStackTrace()
        }
    }

}
