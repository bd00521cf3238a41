/*
 * Turns SAX events into an RSSFeed. startDocument begins an empty feed, startElement clears the
 * text buffer and opens a new item on each item tag, characters gathers text, and endElement
 * stores a title or link on the open item or appends the finished item to the feed. getFeed gives
 * the result once the parse is over.
 */
package org.raltanix.rss;

import android.net.Uri;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for an RSS 2.0 feed. Each item element is made by createItem and gets its title
 * and link.
 */
public abstract class RSSHandler<T extends RSSItem> extends DefaultHandler {
    protected final RSSConfig config;
    /**
     * Holds the text of the element being read; it is reset at every start tag, so for an element
     * with children it keeps only the text from the last start tag onward.
     */
    private final StringBuilder text = new StringBuilder();
    private RSSFeed<T> feed;
    private T item;

    public RSSHandler(RSSConfig config) {
        this.config = config;
    }

    protected abstract T createItem();

    public RSSFeed<T> getFeed() {
        return feed;
    }

    @Override
    public void startDocument() {
        feed = new RSSFeed<T>();
        item = null;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0);
        if (qName.equals("item")) {
            item = createItem();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Tags outside an item, such as the channel's own title, are ignored.
        if (item == null) {
            return;
        }
        String value = text.toString().trim();
        if (qName.equals("item")) {
            feed.addItem(item);
            // With the item cleared, tags between this item and the next one are ignored.
            item = null;
        } else if (qName.equals("title")) {
            item.setTitle(value);
        } else if (qName.equals("link")) {
            item.setLink(Uri.parse(value));
        }
    }
}
