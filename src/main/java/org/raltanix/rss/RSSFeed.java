/*
 * Collects parsed items in order; only code in this package, such as RSSHandler, can add them,
 * through the package-private addItem.
 */
package org.raltanix.rss;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a loaded feed, in feed order.
 */
public class RSSFeed<T extends RSSItem> {
    private List<T> items = new ArrayList<T>();

    void addItem(T item) {
        items.add(item);
    }

    public List<T> getItems() {
        // The list itself is returned, not a copy, so changes made by callers show in the feed.
        return items;
    }
}
