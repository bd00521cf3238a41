/*
 * Serves a two-item RSS feed from a local HttpServer and loads it through RSSReader with an
 * RSSHandlerImpl. It checks that the first item keeps document order and that its link parses to a
 * URI path. It then sorts a copy of the items and expects them ordered by title. The server must
 * be started before load and is always stopped in finally.
 */
package org.raltanix.rss;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RSSReaderTest {

    @Test
    public void aWatchlistFeedIsLoadedOverHttpAndSortsByTitle() throws Exception {
        // Port 0 lets the system pick a free port, which the test reads back from getAddress for
        // the feed URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/watchlist", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = ("<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Watchlist</title>"
                        + "<item><title>Heat (1995)</title><link>http://127.0.0.1/title/tt0113277/</link>"
                        + "<pubDate>6 January 2013</pubDate><description>crime</description></item>"
                        + "<item><title>Alien (1979)</title><link>http://127.0.0.1/title/tt0078748/</link></item>"
                        + "</channel></rss>").getBytes("UTF-8");
                // The exact body length is sent, so the reader sees a complete response without
                // chunking.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        try {
            RSSFeed<RSSItem> feed = new RSSReader<RSSItem>(new RSSHandlerImpl(new RSSConfig()))
                    .load("http://127.0.0.1:" + server.getAddress().getPort() + "/watchlist");
            List<RSSItem> items = new ArrayList<RSSItem>(feed.getItems());
            // Index 0 is still "Heat (1995)" because the items are copied in feed order before any
            // sort.
            assertEquals("/title/tt0113277/", items.get(0).getLink().getPath());

            // The sort uses RSSItem's own ordering. The assertion needs it to put "Alien (1979)"
            // ahead of "Heat (1995)", the reverse of feed order.
            Collections.sort(items);
            assertEquals(Arrays.asList("Alien (1979)", "Heat (1995)"), Arrays.asList(items.get(0).getTitle(), items.get(1).getTitle()));
        } finally {
            server.stop(0);
        }
    }
}
