// STAND-IN for servers that can't be had here: one small local HTTP server (127.0.0.1 only) that
// plays a newznab indexer, a SABnzbd server and an IMDB watchlist RSS feed, each answering from
// its own small data set. Not the real services; for tests and manual runs only.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Paths: newznab {@code /api?t=...} and its NZB files {@code /getnzb/ID/NAME.nzb}; SABnzbd
 * {@code /sabnzbd/api?mode=...} (also {@code /api} when the request has {@code mode} and no
 * {@code t}); watchlist {@code /rss/watchlist}.
 */
public final class StandInServers {
    public static final String NEWZNAB_API_KEY = "newznabkey";
    public static final String SABNZBD_API_KEY = "sabkey";
    public static final String WATCHLIST_PATH = "/rss/watchlist";

    private static final String[][] WATCHLIST = {
            {"tt0113277", "Heat (1995)", "30"},
            {"tt0133093", "The Matrix (1999)", "20"},
            {"tt0078748", "Alien (1979)", "10"},
            {"tt0083658", "Blade Runner (1982)", "5"}};

    private final HttpServer server;
    private final ExecutorService executor;
    private final long startMillis = System.currentTimeMillis();
    private final NewznabIndexer indexer = new NewznabIndexer(this);
    private final SabnzbdServer sabnzbd = new SabnzbdServer();

    private StandInServers(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-servers");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts the servers on 127.0.0.1 at the given port (0 picks a free one). */
    public static StandInServers start(int port) throws IOException {
        StandInServers s = new StandInServers(port);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT, the newznab server URL (the app appends /api). */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** http://127.0.0.1:PORT/sabnzbd, the SABnzbd server URL (the app appends /api). */
    public String sabnzbdUrl() {
        return url() + "/sabnzbd";
    }

    /** http://127.0.0.1:PORT/rss/watchlist */
    public String watchlistUrl() {
        return url() + WATCHLIST_PATH;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StandInServers s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("newznab indexer: " + s.url() + "/api?t=caps&apikey=" + NEWZNAB_API_KEY);
        System.out.println("                 " + s.url() + "/api?t=search&q=heat&cat=2000&apikey=" + NEWZNAB_API_KEY);
        System.out.println("SABnzbd:         " + s.sabnzbdUrl() + "/api?mode=queue&output=json&apikey=" + SABNZBD_API_KEY);
        System.out.println("IMDB watchlist:  " + s.watchlistUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex);
            if (path.equals("/sabnzbd/api") || (path.equals("/api") && q.containsKey("mode") && !q.containsKey("t"))) {
                send(ex, 200, "application/json", sabnzbd.api(q));
            } else if (path.equals("/api")) {
                send(ex, 200, "text/xml; charset=UTF-8", indexer.api(q, host(ex)));
            } else if (path.startsWith("/getnzb/")) {
                String nzb = indexer.nzb(path.substring("/getnzb/".length()));
                if (nzb == null) {
                    send(ex, 404, "text/plain", "No such NZB");
                } else {
                    ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"" + path.substring(path.lastIndexOf('/') + 1) + "\"");
                    send(ex, 200, "application/x-nzb", nzb);
                }
            } else if (path.equals(WATCHLIST_PATH)) {
                send(ex, 200, "application/rss+xml; charset=UTF-8", watchlist(host(ex)));
            } else {
                send(ex, 404, "text/plain", "Not found");
            }
        } finally {
            ex.close();
        }
    }

    private String watchlist(String host) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\">\n<channel>\n"
                + "<title>IMDb Watchlist</title>\n<link>http://" + host + WATCHLIST_PATH + "</link>\n"
                + "<description>Watchlist (stand-in)</description>\n");
        // The feed always lists the same four fixed titles, each dated a whole number of days
        // before this server started: the third column times 24 gives hours, so "30" becomes 720
        // hours, which is 30 days back. IMDb's own watchlist feed instead follows the user's
        // actual list.
        for (String[] w : WATCHLIST) {
            String link = "http://" + host + "/title/" + w[0] + "/";
            b.append("<item>\n<title>").append(xml(w[1])).append("</title>\n<link>").append(link)
                    .append("</link>\n<guid>").append(link).append("</guid>\n<pubDate>")
                    .append(rfc822(Long.parseLong(w[2]) * 24)).append("</pubDate>\n<description>")
                    .append(xml(w[1])).append(" added to the watchlist</description>\n</item>\n");
        }
        return b.append("</channel>\n</rss>\n").toString();
    }

    /** RFC 822 date, in English, of the server start minus the given hours. */
    String rfc822(long hoursAgo) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(startMillis - hoursAgo * 3600000L));
    }

    static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String json(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private String host(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host != null ? host : "127.0.0.1:" + port();
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                q.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
