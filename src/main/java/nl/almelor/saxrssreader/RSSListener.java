package nl.almelor.saxrssreader;

import org.xml.sax.Attributes;

/**
 * Interface for listening to RSS parsing events.
 */
public interface RSSListener<T extends RssItem> {

    /**
     * Called when parsing of an attribute starts.
     *
     * @param localName The local name (without prefix), or the empty
     *        string if Namespace processing is not being performed.
     * @param parsingItem The current parsing item
     * @param attributes The attributes attached to the element. 
     * @see org.xml.sax.ContentHandler#startElement
     */
    public void parseAttributes(String localName, T parsingItem, Attributes attributes);

}
