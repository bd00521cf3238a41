/*
 * Lists past search queries, showing each query's text together with its server name and category
 * name.
 */
package nl.weldatec.nzbsearcher.adapter;

import java.util.List;

import nl.weldatec.nzbsearcher.model.SearchQuery;

import org.apache.commons.lang3.StringUtils;

public class HistorySearchesAdapter extends AbstractListAdapter<SearchQuery> {
    public HistorySearchesAdapter(final List<SearchQuery> data) {
        // The implicit super() first creates an empty list, which setData then replaces with the
        // caller's list.
        this.setData(data);
    }

    @Override
    public String getItemText(SearchQuery object) {
        // A category with an empty or null id is renamed to All on the SearchQuery itself, so
        // formatting also changes the stored object.
        if (StringUtils.isEmpty(object.getCategory().getId())) {
            object.getCategory().setName("All");
        }
        return String.format(" %s (Server: %s, Category: %s)", object.getQuery(), object.getServer().getName(), object.getCategory().getName());
    }

    @Override
    public void addItem(final SearchQuery searchQuery) {
        this.data.add(searchQuery);
        this.notifyDataSetChanged();
    }

    @Override
    public void setData(List<SearchQuery> list) {
        this.data = list;
        this.notifyDataSetChanged();
    }
}
