/*
 * Writes a two-item search feed to a temporary file and reads it through RssReader with a listener
 * that copies the size attribute. The test then checks titles, links, categories, sizes and
 * publication times.
 */
package nl.almelor.saxrssreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.List;

import nl.weldatec.nzbsearcher.model.SearchResultItem;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.Attributes;

@RunWith(RobolectricTestRunner.class)
public class RssReaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aNewznabSearchFeedGivesItemsWithTheirSizes() throws Exception {
        File feed = folder.newFile("search.xml");
        // The first item has a category with an escaped > and two newznab:attr elements; the
        // second has neither, and its pubDate uses a different day format and offset.
        FileUtils.writeStringToFile(feed, "<?xml version=\"1.0\"?><rss version=\"2.0\" xmlns:newznab=\"http://www.newznab.com/DTD/2010/feeds/attributes/\">"
                + "<channel><title>indexer</title><newznab:response offset=\"0\" total=\"2\"/>"
                + "<item><title>Heat 1995</title><link>http://127.0.0.1/getnzb/1.nzb</link><pubDate>Sun, 06 Jan 2013 20:15:00 +0000</pubDate>"
                + "<category>Movies &gt; HD</category><description>heat</description>"
                + "<newznab:attr name=\"category\" value=\"2040\"/><newznab:attr name=\"size\" value=\"1500000000\"/></item>"
                + "<item><title>Alien</title><link>http://127.0.0.1/getnzb/2.nzb</link><pubDate>Mon, 7 Jan 2013 08:00:00 +0100</pubDate></item>"
                + "</channel></rss>", "UTF-8");

        // the listener of ResultsFragment
        List<SearchResultItem> items = RssReader.read(feed.toURI().toURL(), SearchResultItem.class, new RSSListener<SearchResultItem>() {
            @Override
            public void parseAttributes(String tagName, SearchResultItem rssItem, Attributes attributes) {
                // Attributes are read by position: only a tag whose first attribute has the value
                // size gets its second attribute's value copied as the size.
                if (tagName.equals("newznab:attr") && attributes.getValue(0) != null && attributes.getValue(0).equals("size")) {
                    rssItem.setSize(attributes.getValue(1));
                }
            }
        }).getRssItems();

        assertEquals(2, items.size());
        SearchResultItem heat = items.get(0);
        // The escaped &gt; must come back as a plain > once parsed.
        assertEquals("Heat 1995|http://127.0.0.1/getnzb/1.nzb|Movies > HD|1500000000",
                heat.getTitle() + "|" + heat.getLink() + "|" + heat.getCategory() + "|" + heat.getSize());
        // The millisecond values are compared exactly, so the offset written in each pubDate must
        // be applied.
        assertEquals(1357503300000L, heat.getPubDate().getTime());
        assertEquals(1357542000000L, items.get(1).getPubDate().getTime());
        // The second item has no size attr, so the listener never sets one.
        assertNull(items.get(1).getSize());
    }
}
