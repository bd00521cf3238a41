/*
 * Checks the IMDB page of MainActivity against the feed and the Newznab server run by StandInApp's
 * servers. setUp points the rssFeed preference at the watchlist URL, stores a server named standin
 * with the matching API key and port, and writes a Movies category with one HD child for it;
 * tearDown stops the servers. Each test sets defaultServer and defaultCategory as needed. The page
 * reads them when an item is clicked, as the third test shows by changing defaultServer after
 * refresh(). A click is judged by the ResultsActivity_ intent it starts and the SearchQuery that
 * intent carries.
 */
package nl.weldatec.nzbsearcher.fragments;

import static nl.weldatec.nzbsearcher.ShownDialogs.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.ListView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.weldatec.nzbsearcher.R;
import nl.weldatec.nzbsearcher.StandInApp;
import nl.weldatec.nzbsearcher.activities.MainActivity;
import nl.weldatec.nzbsearcher.activities.ResultsActivity_;
import nl.weldatec.nzbsearcher.model.Category;
import nl.weldatec.nzbsearcher.model.NewznabServer;
import nl.weldatec.nzbsearcher.model.SearchQuery;
import nl.weldatec.nzbsearcher.utils.CategoryUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.raltanix.rss.RSSItem;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class IMDBFragmentTest {
    private StandInApp app;
    private MainActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        app = new StandInApp();
        app.set("rssFeed", app.servers.watchlistUrl());
        // Uses the port of the running servers; the final true makes this a custom server.
        app.database.addServer(new NewznabServer(-1, "standin", "http://127.0.0.1", StandInServers.NEWZNAB_API_KEY, app.servers.port(), true));
        // The category file is written under the name standin, the same name as the server stored
        // above.
        CategoryUtility.saveCategoriesToFile(new Gson(), Arrays.asList(new Category("2000", "Movies",
                new ArrayList<Category>(Arrays.asList(new Category("2040", "HD", new ArrayList<Category>()))))), "standin");
    }

    @After
    public void tearDown() {
        app.servers.stop();
    }

    /** Opens the IMDB page and refreshes it from the menu. */
    private void refresh() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        list = (ListView) activity.findViewById(R.id.listViewImdb);
        // Fires the refresh item as the options panel would. The feed arrives later, so await
        // keeps polling until all four titles are listed.
        activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.refresh, 0);
        // The lambda returns null to mean not yet, and true once the list holds four items.
        await(() -> list.getCount() == 4 ? true : null);
    }

    /** The query of the search that clicking the title opened. */
    private SearchQuery click(int position) {
        // The clicked view is null, and the position doubles as the id.
        list.performItemClick(null, position, position);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultsActivity_.class.getName(), started.getComponent().getClassName());
        // The query travels as a Serializable extra named query.
        return (SearchQuery) started.getSerializableExtra("query");
    }

    @Test
    public void refreshListsTheFeedAndAClickSearchesTheDefaultServerForTheCleanedTitle() throws Exception {
        app.set("defaultServer", "standin");
        app.set("defaultCategory", "2040");
        refresh();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(((RSSItem) list.getItemAtPosition(i)).getTitle());
        }
        assertEquals(Arrays.asList("Alien (1979)", "Blade Runner (1982)", "Heat (1995)", "The Matrix (1999)"), titles);
        SearchQuery query = click(2);
        // The title Heat (1995) loses its brackets, giving Heat 1995 as the search text.
        assertEquals("Heat 1995", query.getQuery());
        assertEquals("standin", query.getServer().getName());
        // The category comes from defaultCategory, which names the HD child written in setUp.
        assertEquals("2040", query.getCategory().getId());
    }

    @Test
    public void withoutADefaultCategoryTheCategoryIsAskedFirst() throws Exception {
        app.set("defaultServer", "standin");
        refresh();
        list.performItemClick(null, 0, 0);
        // Without a default category the click starts nothing and asks for a category first.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Item 1 of the first dialog opens the children of Movies. Item 0 of the second then picks
        // Movies itself rather than its HD child, hence the id 2000 below.
        shadowOf(await("Choose a category")).clickOnItem(1);
        shadowOf(await("Choose a category of Movies")).clickOnItem(0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        SearchQuery query = (SearchQuery) started.getSerializableExtra("query");
        assertEquals("Alien 1979", query.getQuery());
        assertEquals("2000", query.getCategory().getId());
    }

    @Test
    public void withoutADefaultServerTheToastWithoutCategoriesTheErrorAndALongClickViewsTheLink() throws Exception {
        refresh();
        // Without defaultServer the click only shows a toast.
        list.performItemClick(null, 1, 1);
        assertEquals("Please select a default server in the settings", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // This default server has no category file written, so the next click ends in the error
        // dialog instead of a search.
        app.set("defaultServer", "Nzb.su");
        list.performItemClick(null, 1, 1);
        assertEquals("Sorry, could not fetch categories for Nzb.su, go to the searchscreen, press menu and fetch the categories for this server again",
                shadowOf(await("An error has occured")).getMessage().toString());
        // The long click listener is called directly, with a null view; a long click opens the
        // item's link rather than searching.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 3);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(app.servers.url() + "/title/tt0133093/", view.getDataString());
    }
}
