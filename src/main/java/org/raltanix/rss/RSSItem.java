/*
 * Holds a title and a link that RSSHandler sets through package-private setters; code outside the
 * package can only read them.
 */
package org.raltanix.rss;

import android.net.Uri;

/**
 * One item of a feed. The natural order is by title.
 */
public class RSSItem implements Comparable<RSSItem> {
    private String title;
    private Uri link;

    /**
     * The averages from RSSConfig size an item's category and thumbnail lists; this reader keeps
     * neither, as nothing reads them.
     */
    public RSSItem(int categoryAvg, int thumbnailAvg) {
    }

    public String getTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title;
    }

    public Uri getLink() {
        return link;
    }

    void setLink(Uri link) {
        this.link = link;
    }

    @Override
    public int compareTo(RSSItem other) {
        // Compares titles in String order, so upper-case letters sort before lower-case; both
        // items need a non-null title to be compared.
        return title.compareTo(other.title);
    }
}
