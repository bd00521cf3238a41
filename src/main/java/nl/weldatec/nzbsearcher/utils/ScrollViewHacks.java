/*
 * Gives a ListView a fixed pixel height worked out from its adapter's rows. Later changes to the
 * adapter are not followed unless this is called again.
 */
package nl.weldatec.nzbsearcher.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView inside a ScrollView shows one row unless it is given the height of all its rows.
 */
public class ScrollViewHacks {

    /**
     * Sets the list's height to the measured heights of all rows plus the dividers between them.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh, with no view to recycle, only to be measured.
            View row = adapter.getView(i, null, listView);
            // measure(0, 0) means unspecified in both directions, so each row reports its natural
            // height; text that would wrap at the list's real width is measured unwrapped.
            row.measure(0, 0);
            totalHeight += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: 3 rows of 40 px with a 2 px divider give 120 + 2 * 2 = 124; an empty adapter
        // gives 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
