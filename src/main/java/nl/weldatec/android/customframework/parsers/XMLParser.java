/*
 * Wraps the DOM parser so that callers get a Document or null, never an exception.
 */
package nl.weldatec.android.customframework.parsers;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import nl.weldatec.android.customframework.debug.L;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Parses XML text into a DOM document.
 */
public class XMLParser {

    /**
     * Returns null when the text does not parse.
     */
    public Document getDomElement(String xml) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            // Every failure, whether a parser setup error or malformed text, is logged through L
            // and turned into null, so callers must check for null.
            L.error(e);
            return null;
        }
    }
}
