/*
 * Opens the URL's stream, runs one SAX parse into the handler, closes the stream even when parsing
 * throws, and returns the feed the handler built.
 */
package org.raltanix.rss;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

/**
 * Loads a feed over HTTP (GET) and parses it with the handler it was made with.
 */
public class RSSReader<T extends RSSItem> {
    private final RSSHandler<T> handler;

    public RSSReader(RSSHandler<T> handler) {
        this.handler = handler;
    }

    public RSSFeed<T> load(String uri) throws Exception {
        InputStream stream = new URL(uri).openStream();
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(stream, handler);
        } finally {
            stream.close();
        }
        // Every load goes through the same handler, and startDocument gives it a new feed each
        // time.
        return handler.getFeed();
    }
}
