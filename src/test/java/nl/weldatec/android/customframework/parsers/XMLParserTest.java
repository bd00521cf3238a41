/*
 * Checks that XMLParser.getDomElement builds a DOM document from well-formed XML and returns null
 * when the text is not XML.
 */
package nl.weldatec.android.customframework.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@RunWith(RobolectricTestRunner.class)
public class XMLParserTest {

    @Test
    public void parsesXmlAndGivesNullForText() {
        Document document = new XMLParser().getDomElement("<caps><categories><category id=\"5000\" name=\"TV\">"
                + "<subcat id=\"5040\" name=\"HD\"/></category></categories></caps>");
        Element category = (Element) document.getElementsByTagName("category").item(0);
        assertEquals("TV", category.getAttribute("name"));
        // The nested subcat is reached through the category element, so the whole tree is kept.
        assertEquals("5040", ((Element) category.getElementsByTagName("subcat").item(0)).getAttribute("id"));
        // An unclosed tag and plain text both give null instead of throwing.
        assertNull(new XMLParser().getDomElement("<error code=\"100\""));
        assertNull(new XMLParser().getDomElement("Server down"));
    }
}
