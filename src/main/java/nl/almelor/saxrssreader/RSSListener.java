package nl.almelor.saxrssreader;

import org.xml.sax.Attributes;

/**
 * Interface for listening to RSS parsing events.
 */
public interface RSSListener<T extends RssItem> {

    /**
     * Called when parsing of an element inside an item starts.
     *
     * @param qName The qualified name (with prefix), or the empty
     *        string if qualified names are not available.
     * @param parsingItem The current parsing item
     * @param attributes The attributes attached to the element. 
     * @see org.xml.sax.ContentHandler#startElement
     */
    public void parseAttributes(String qName, T parsingItem, Attributes attributes);

}
