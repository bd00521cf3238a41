/*
 * Shows the user's IMDB watchlist from an RSS feed and turns a tapped entry into a search on the
 * default server. The refresh menu item starts a background load of the feed URL kept in
 * preferences. The sorted items reach the list adapter through setData on the UI thread. A tap
 * searches with the default category, or with a category the user picks when none is set, and
 * opens ResultsActivity_; a long press opens the entry's link.
 */
package nl.weldatec.nzbsearcher.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.ItemLongClick;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nl.weldatec.android.customframework.listeners.OperationListener;
import nl.weldatec.android.customframework.utils.DialogCreator;
import nl.weldatec.nzbsearcher.R;
import nl.weldatec.nzbsearcher.activities.MainActivity;
import nl.weldatec.nzbsearcher.activities.ResultsActivity_;
import nl.weldatec.nzbsearcher.adapter.ImdbListAdapter;
import nl.weldatec.nzbsearcher.database.CustomPreferenceManager;
import nl.weldatec.nzbsearcher.database.LocalDatabase;
import nl.weldatec.nzbsearcher.model.AbstractServer;
import nl.weldatec.nzbsearcher.model.Category;
import nl.weldatec.nzbsearcher.model.CategoryAll;
import nl.weldatec.nzbsearcher.model.SearchQuery;
import nl.weldatec.nzbsearcher.model.ServerType;
import nl.weldatec.nzbsearcher.utils.CategoryUtility;
import nl.weldatec.nzbsearcher.utils.MyDialogCreator;
import nl.weldatec.nzbsearcher.utils.Utility;

import org.apache.commons.lang3.StringUtils;
import org.raltanix.rss.RSSConfig;
import org.raltanix.rss.RSSFeed;
import org.raltanix.rss.RSSHandlerImpl;
import org.raltanix.rss.RSSItem;
import org.raltanix.rss.RSSReader;

@EFragment(resName = "imdbfragment")
public class IMDBFragment extends CustomFragment {
    @ViewById(resName = "listViewImdb")
    protected ListView listview;
    private ImdbListAdapter adapter;
    @Bean
    protected Utility utility;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Needed so onCreateOptionsMenu is called and the refresh item appears.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initialize() {
        ((MainActivity) getActivity()).getSlidingMenu().setSlidingEnabled(false);
        // The list starts empty; items arrive only after a refresh.
        adapter = new ImdbListAdapter();
        listview.setAdapter(adapter);
    }

    @Override
    protected boolean shouldSlideMenu() {
        return false;
    }

    @Background
    protected void getImdbWatchList() {
        try {
            RSSReader<RSSItem> reader = new RSSReader<RSSItem>(new RSSHandlerImpl(new RSSConfig()));
            String uri = CustomPreferenceManager.getInstance(getActivity()).getRSSFeed();
            RSSFeed<RSSItem> feed = reader.load(uri);
            // The feed's items are copied into a new list before sorting, so the feed's own
            // collection is left as loaded; sorting uses the items' natural order.
            List<RSSItem> list = new ArrayList<RSSItem>(feed.getItems());
            Collections.sort(list);
            setData(list);
        } catch (final Exception e) {
            utility.showToast(
                    String.format("An error occurred: %s in refreshing IMDB watchlist, check the URL in the settings and hit menu->refresh list", e.getMessage()),
                    Toast.LENGTH_LONG);
        }
    }

    @OptionsItem(resName = "refresh")
    public void onRefreshClick() {
        utility.showToast("The RSS feed of IMDB is broken at the moment, they are working on a repair.", Toast.LENGTH_LONG);
        getImdbWatchList();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The item gets R.id.refresh so the options handling maps it to onRefreshClick.
        menu.add(Menu.NONE, R.id.refresh, Menu.NONE, "Refresh list");
        super.onCreateOptionsMenu(menu, inflater);
    }

    @UiThread
    protected void setData(List<RSSItem> list) {
        adapter.setData(list);
    }

    @ItemLongClick(resName = "listViewImdb")
    protected void onImdbItemLongClick(RSSItem item) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Opens the entry's link in an app that handles ACTION_VIEW for it; startActivity throws
        // if no app does.
        intent.setData(item.getLink());
        startActivity(intent);
    }

    @ItemClick(resName = "listViewImdb")
    protected void onImdbItemClick(final RSSItem item) {
        String defaultServer = CustomPreferenceManager.getInstance(getActivity()).getDefaultServer();
        // Without a default server name there is nothing to search, so only a toast is shown.
        if (StringUtils.isEmpty(defaultServer)) {
            Toast.makeText(getActivity(), "Please select a default server in the settings", Toast.LENGTH_LONG).show();
        } else {
            String defaultCategoryId = CustomPreferenceManager.getInstance(getActivity()).getDefaultCategoryId();
            // The default server is looked up by name as a NEWZNAB server.
            final AbstractServer server = LocalDatabase.getInstance(getActivity()).getServer(defaultServer, ServerType.NEWZNAB);
            if (StringUtils.isEmpty(defaultCategoryId)) {
                List<Category> categories;
                try {
                    // Categories are read from the file stored for this server. If the read fails or
                    // there is no file, an error is shown and no search starts.
                    categories = CategoryUtility.getCategoriesFromFile(new Gson(), server.getName());
                    if (categories == null) {
                        throw new IOException("No categories saved for " + server.getName());
                    }
                } catch (IOException e) {
                    DialogCreator.buildErrorDialog(getActivity(), e, String.format("Sorry, could not fetch categories for %s, go to the searchscreen, press menu and fetch the categories for this server again", server.getName())).show();
                    return;
                }
                MyDialogCreator
                        .buildChooseCategoriesDialog(
                                getActivity(),
                                categories,
                                null,
                                new OperationListener<Category>() {
                                    @Override
                                    public void onOperationComplete(Category data) {
                                        Category category = data;
                                        // Picking the all-entry of a category that has a parent
                                        // searches that parent instead; any other pick is searched
                                        // as chosen.
                                        if (data.getParent() != null && data instanceof CategoryAll) {
                                            category = data.getParent();
                                        }
                                        executeSearchQuery(category, item, server);
                                    }
                                }).show();
                // Returning here keeps the default-category search below from also running while
                // the chooser is open.
                return;
            }
            try {
                // With a default category id set, the category is resolved by server name and id;
                // a read failure shows an error dialog and starts no search.
                Category category = CategoryUtility.getCategoryById(defaultServer, defaultCategoryId);
                executeSearchQuery(category, item, server);
            } catch (IOException e) {
                DialogCreator.buildErrorDialog(getActivity(), e, "Sorry, could not retrieve default category, try force redownloading the categories again by pressing menu in the searchscreen").show();
            }
        }
    }

    /**
     * Rewrites an IMDB-style title before searching. For "Inception (2010)" the regex matches,
     * group 1 "Inception " trims to "Inception" and group 2 is "2010", giving "Inception 2010".
     * Titles without a bracket followed by four digits are searched as they are. Because the first
     * group is greedy, the last such bracket is used: "A (1999) (2001)" becomes "A (1999) 2001".
     */
    private void executeSearchQuery(Category category, RSSItem item, AbstractServer server) {
        Intent intent = new Intent();
        String title = item.getTitle();
        String regex = "(.*)\\((\\d{4})(.*)";

        if(title.matches(regex)){
            String clean = title.replaceAll(regex, "$1").trim();//get first capturing group -  clean from brackets
            String year = title.replaceAll(regex, "$2");//get second capturing group - year
            title = String.format("%s %s", clean, year);
        }
        SearchQuery query = new SearchQuery(-1, title, server, category);
        intent.putExtra("query", query);
        intent.setClass(getActivity(), ResultsActivity_.class);
        startActivity(intent);
    }
}
