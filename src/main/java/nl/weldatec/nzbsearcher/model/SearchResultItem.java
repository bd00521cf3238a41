/*
 * An RssItem with two extra fields; it keeps the implicit public no-argument constructor that
 * RssReader needs to create it.
 */
package nl.weldatec.nzbsearcher.model;

import nl.almelor.saxrssreader.RssItem;

/**
 * An item of a newznab search feed. The size is the byte count from the newznab:attr "size" as
 * text; selected is the check box state in bulk download mode.
 */
public class SearchResultItem extends RssItem {
    /**
     * Kept as text, so sorting or summing needs parsing first.
     */
    private String size;
    private boolean selected;

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
