/*
 * Shows RSS items in the shared list rows, one row per item title.
 */
package nl.weldatec.nzbsearcher.adapter;

import org.raltanix.rss.RSSItem;

public class ImdbListAdapter extends AbstractListAdapter<RSSItem> {
    @Override
    public String getItemText(RSSItem object) {
        return object.getTitle();
    }

}
