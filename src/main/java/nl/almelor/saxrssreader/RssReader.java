/*
 * Opens the URL, runs a SAX parse with a private handler and returns the feed that handler filled.
 * The handler makes one item per item element and keeps the text seen since the last start tag. On
 * each end tag inside an item, it stores that text in the matching field. Elements outside an
 * item, such as the channel's own title, are skipped because no item is current.
 */
package nl.almelor.saxrssreader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an RSS 2.0 feed with SAX. Each item element becomes an instance of the given class, with
 * its title, link, pubDate (RFC 822, English) and category. The attributes of every
 * element inside an item go to the listener under the element's qualified name (for example
 * "newznab:attr"), so it can read what the standard fields leave out.
 */
public class RssReader {

    public static <T extends RssItem> RssFeed<T> read(URL url, Class<T> itemClass, RSSListener<T> listener)
            throws IOException, SAXException, ParserConfigurationException {
        // Closed in the finally block, whether the parse returns or throws.
        InputStream stream = url.openStream();
        try {
            RssHandler<T> handler = new RssHandler<T>(itemClass, listener);
            // The default factory is not namespace aware, so qName carries the prefix as written,
            // and that is the name the handler and the listener compare against.
            SAXParserFactory.newInstance().newSAXParser().parse(stream, handler);
            return handler.feed;
        } finally {
            stream.close();
        }
    }

    private static class RssHandler<T extends RssItem> extends DefaultHandler {
        private final RssFeed<T> feed = new RssFeed<T>();
        private final Class<T> itemClass;
        private final RSSListener<T> listener;
        /**
         * Each handler keeps its own, since SimpleDateFormat holds parse state; Locale.ENGLISH
         * lets English day and month names such as Tue and Mar parse on any device locale.
         */
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
        /**
         * Reset at every start tag, so at an end tag it holds only the text after the last start
         * tag; characters may arrive in several calls, hence the appending.
         */
        private final StringBuilder text = new StringBuilder();
        private T item;

        RssHandler(Class<T> itemClass, RSSListener<T> listener) {
            this.itemClass = itemClass;
            this.listener = listener;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            text.setLength(0);
            if (qName.equals("item")) {
                try {
                    item = itemClass.newInstance();
                } catch (Exception e) {
                    throw new SAXException(e);
                }
            } else if (item != null && listener != null) {
                // Called for every start tag nested in an item, including title and link, but not
                // for the item tag itself.
                listener.parseAttributes(qName, item, attributes);
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            text.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            if (item == null) {
                return;
            }
            String value = text.toString().trim();
            if (qName.equals("item")) {
                feed.addRssItem(item);
                item = null;
            } else if (qName.equals("title")) {
                item.setTitle(value);
            } else if (qName.equals("link")) {
                item.setLink(value);
            } else if (qName.equals("pubDate")) {
                try {
                    // An empty or malformed pubDate stops the whole read with a SAXException.
                    item.setPubDate(dateFormat.parse(value));
                } catch (ParseException e) {
                    throw new SAXException(e);
                }
            } else if (qName.equals("category")) {
                item.setCategory(value);
            }
        }
    }
}
