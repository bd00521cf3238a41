/*
 * A bean for the four standard RSS item fields, which RssReader's handler sets as each child
 * element closes; a field whose element is absent stays null.
 */
package nl.almelor.saxrssreader;

import java.util.Date;

/**
 * One item of an RSS feed. RssReader makes one per item element through the public no-argument
 * constructor of the class it is given, so subclasses need one.
 */
public class RssItem {
    private String title;
    private String link;
    /**
     * Parsed from the pubDate text; text that does not parse makes RssReader throw instead of
     * leaving this null.
     */
    private Date pubDate;
    private String category;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Date getPubDate() {
        return pubDate;
    }

    public void setPubDate(Date pubDate) {
        this.pubDate = pubDate;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
