/*
 * Holds the items that RssReader collects, in the order they were added; the reader adds them
 * through the package-private addRssItem.
 */
package nl.almelor.saxrssreader;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a feed that RssReader read, in feed order.
 */
public class RssFeed<T extends RssItem> {
    private List<T> rssItems = new ArrayList<T>();

    void addRssItem(T rssItem) {
        rssItems.add(rssItem);
    }

    public List<T> getRssItems() {
        return rssItems;
    }
}
