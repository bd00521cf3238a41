/*
 * Shows the results layout with a fixed list of three rows, built from one SearchResultItem
 * instance, instead of real results.
 */
package nl.weldatec.nzbsearcher.fragments;

import com.googlecode.androidannotations.annotations.EFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.weldatec.nzbsearcher.model.SearchResultItem;

@EFragment(resName = "resultsfragment")
public class WatchListFragment extends ResultsFragment {

    @Override
    public void initialize() {
        resultsView.setAdapter(adapter);
        List<SearchResultItem> items = new ArrayList<SearchResultItem>();
        SearchResultItem item = new SearchResultItem();
        item.setTitle("test");
        item.setSize("50mb");
        item.setCategory("TV");
        item.setSize("45");
        item.setPubDate(new Date());
        items.add(item);
        // The same instance is added three times, so all three rows share one object.
        items.add(item);
        items.add(item);
        adapter.setData(items);
    }
}
