// STAND-IN for a newznab indexer that can't be had here: caps, search and NZB files over a small
// fixed list of releases. Served by StandInServers on 127.0.0.1; not a real indexer.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class NewznabIndexer {
    /** Main category id and name, then pairs of subcat id and name. */
    private static final String[][] CATEGORIES = {
            {"1000", "Console", "1030", "Wii", "1050", "Xbox 360", "1080", "PS3"},
            {"2000", "Movies", "2030", "SD", "2040", "HD"},
            {"3000", "Audio", "3010", "MP3", "3040", "Lossless"},
            {"4000", "PC", "4010", "0day", "4050", "Games"},
            {"5000", "TV", "5030", "SD", "5040", "HD", "5060", "Sport"},
            {"7000", "Other", "7010", "Misc", "7020", "Ebook"}};

    /** Id, title, category id, size in bytes, age in hours. */
    private static final String[][] ITEMS = {
            {"1", "Heat 1995 1080p BluRay", "2040", "8547123456", "30"},
            {"2", "Heat 1995 DVDRip XviD", "2030", "734003200", "900"},
            {"3", "The Matrix 1999 1080p BluRay", "2040", "9126805504", "50"},
            {"4", "Alien 1979 720p BluRay", "2040", "4613734400", "200"},
            {"5", "Breaking Bad S01E01 720p HDTV", "5040", "1181116006", "5"},
            {"6", "Breaking Bad S01E02 720p HDTV", "5040", "1170378588", "4"},
            {"7", "The Wire S01E01 DVDRip XviD", "5030", "367001600", "2000"},
            {"8", "Top Gear S10E01 HDTV XviD", "5030", "366954496", "70"},
            {"9", "Heat Wave Documentary 2010 HDTV", "5040", "1395864371", "12"},
            {"10", "Formula 1 2013 Monaco Grand Prix HDTV", "5060", "2147483648", "96"},
            {"11", "Super Mario Galaxy Wii", "1030", "4699717632", "3000"},
            {"12", "Halo 4 Xbox 360", "1050", "7516192768", "400"},
            {"13", "Daft Punk Discovery 2001 MP3 320", "3010", "144703488", "150"},
            {"14", "Pink Floyd The Wall 1979 FLAC", "3040", "503316480", "600"},
            {"15", "Ubuntu 12.04 Desktop ISO", "4010", "731906048", "1000"},
            {"16", "Portal 2 PC DVD", "4050", "8053063680", "800"},
            {"17", "Project Gutenberg Classics Collection", "7020", "52428800", "48"},
            {"18", "Sample Archive 2013", "7000", "1048576", "1"}};

    private final StandInServers servers;

    NewznabIndexer(StandInServers servers) {
        this.servers = servers;
    }

    String api(Map<String, String> q, String host) {
        if (!StandInServers.NEWZNAB_API_KEY.equals(q.get("apikey"))) {
            return error(100, "Incorrect user credentials");
        }
        String t = q.get("t");
        if ("caps".equals(t)) {
            return caps();
        } else if ("search".equals(t)) {
            // Only caps and search are answered. The newznab functions tvsearch, movie and get
            // come back as error 202 here. The limit and offset parameters are not read, so every
            // hit is returned and the response always states offset 0.
            return search(q.get("q"), q.get("cat"), host);
        } else if (t == null) {
            return error(200, "Missing parameter (t)");
        }
        return error(202, "No such function (" + t + ")");
    }

    private static String error(int code, String description) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<error code=\"" + code + "\" description=\""
                + StandInServers.xml(description) + "\"/>\n";
    }

    private static String caps() {
        // The caps document is fixed. Search never applies the limits of 100 that it states.
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<caps>\n"
                + "<server version=\"0.2.3\" title=\"Stand-in indexer\"/>\n<limits max=\"100\" default=\"100\"/>\n"
                + "<searching><search available=\"yes\"/></searching>\n<categories>\n");
        for (String[] c : CATEGORIES) {
            b.append("<category id=\"").append(c[0]).append("\" name=\"").append(StandInServers.xml(c[1])).append("\">\n");
            for (int i = 2; i < c.length; i += 2) {
                b.append("<subcat id=\"").append(c[i]).append("\" name=\"").append(StandInServers.xml(c[i + 1])).append("\"/>\n");
            }
            b.append("</category>\n");
        }
        return b.append("</categories>\n</caps>\n").toString();
    }

    private String search(String query, String cat, String host) {
        List<String> words = words(query);
        List<String[]> hits = new ArrayList<>();
        for (String[] item : ITEMS) {
            if (words(item[1]).containsAll(words) && inCategories(item[2], cat)) {
                hits.add(item);
            }
        }
        hits.sort((a, b) -> Long.compare(Long.parseLong(a[4]), Long.parseLong(b[4])));
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<rss version=\"2.0\" xmlns:atom=\"http://www.w3.org/2005/Atom\" xmlns:newznab=\"http://www.newznab.com/DTD/2010/feeds/attributes/\">\n"
                + "<channel>\n<title>Stand-in indexer</title>\n<description>Stand-in indexer feed</description>\n"
                + "<link>http://" + host + "/</link>\n<language>en-gb</language>\n"
                + "<newznab:response offset=\"0\" total=\"" + hits.size() + "\"/>\n");
        for (String[] item : hits) {
            String link = "http://" + host + "/getnzb/" + item[0] + "/" + item[1].replace(' ', '.') + ".nzb";
            b.append("<item>\n<title>").append(StandInServers.xml(item[1])).append("</title>\n")
                    .append("<guid isPermaLink=\"false\">standin").append(item[0]).append("</guid>\n")
                    .append("<link>").append(StandInServers.xml(link)).append("</link>\n")
                    .append("<pubDate>").append(servers.rfc822(Long.parseLong(item[4]))).append("</pubDate>\n")
                    .append("<category>").append(StandInServers.xml(categoryText(item[2]))).append("</category>\n")
                    .append("<description>").append(StandInServers.xml(item[1])).append("</description>\n")
                    .append("<enclosure url=\"").append(StandInServers.xml(link)).append("\" length=\"").append(item[3])
                    .append("\" type=\"application/x-nzb\"/>\n")
                    .append("<newznab:attr name=\"category\" value=\"").append(mainId(item[2])).append("\"/>\n");
            if (!item[2].equals(mainId(item[2]))) {
                b.append("<newznab:attr name=\"category\" value=\"").append(item[2]).append("\"/>\n");
            }
            b.append("<newznab:attr name=\"size\" value=\"").append(item[3]).append("\"/>\n</item>\n");
        }
        return b.append("</channel>\n</rss>\n").toString();
    }

    /** The NZB for "ID/NAME.nzb", or null for an unknown id. */
    String nzb(String rest) {
        String id = rest.contains("/") ? rest.substring(0, rest.indexOf('/')) : rest.replace(".nzb", "");
        for (String[] item : ITEMS) {
            if (item[0].equals(id)) {
                String name = StandInServers.xml(item[1].replace(' ', '.'));
                long size = Long.parseLong(item[3]);
                long date = 1356998400L + Long.parseLong(item[0]) * 86400L;
                // The NZB is built from the fixed item data, not from stored posts. Its three
                // segments split the size, and the last takes the remainder. For size 10 that
                // gives 3, 3 and 4 bytes. The segments name no real articles.
                StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                        + "<nzb xmlns=\"http://www.newzbin.com/DTD/2003/nzb\">\n<head>\n<meta type=\"title\">"
                        + StandInServers.xml(item[1]) + "</meta>\n<meta type=\"category\">"
                        + StandInServers.xml(categoryText(item[2])) + "</meta>\n</head>\n"
                        + "<file poster=\"poster@example.invalid\" date=\"" + date + "\" subject=\"&quot;" + name
                        + ".rar&quot; yEnc (1/3)\">\n<groups>\n<group>alt.binaries.standin</group>\n</groups>\n<segments>\n");
                for (int n = 1; n <= 3; n++) {
                    b.append("<segment bytes=\"").append(n < 3 ? size / 3 : size - 2 * (size / 3)).append("\" number=\"").append(n)
                            .append("\">part").append(n).append("of3.standin").append(item[0]).append("@news.example.invalid</segment>\n");
                }
                return b.append("</segments>\n</file>\n</nzb>\n").toString();
            }
        }
        return null;
    }

    /** Lower-case words, split on spaces and dots. */
    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        if (text != null) {
            for (String w : text.toLowerCase(Locale.ENGLISH).split("[\\s.]+")) {
                if (!w.isEmpty()) {
                    words.add(w);
                }
            }
        }
        return words;
    }

    /** True without cat; else whether the id is one of the comma separated cats or a subcat of one. */
    private static boolean inCategories(String id, String cat) {
        if (cat == null || cat.isEmpty()) {
            return true;
        }
        return Arrays.stream(cat.split(",")).map(String::trim).anyMatch(c -> c.equals(id) || (c.endsWith("000") && c.equals(mainId(id))));
    }

    private static String mainId(String id) {
        return id.substring(0, 1) + "000";
    }

    /** "TV > HD" for a subcat, "Other" for a main category. */
    private static String categoryText(String id) {
        for (String[] c : CATEGORIES) {
            if (c[0].equals(mainId(id))) {
                for (int i = 2; i < c.length; i += 2) {
                    if (c[i].equals(id)) {
                        return c[1] + " > " + c[i + 1];
                    }
                }
                return c[1];
            }
        }
        return "Other";
    }
}
