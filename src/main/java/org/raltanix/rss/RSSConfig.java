/*
 * A plain mutable holder; RSSHandler keeps the one it is given in its protected config field.
 */
package org.raltanix.rss;

/**
 * Settings of the reader: the average number of categories and of thumbnails an item carries,
 * handed to each new item.
 */
public class RSSConfig {
    public int categoryAvg = 3;
    public int thumbnailAvg = 1;
}
