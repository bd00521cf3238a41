/*
 * Drives MainActivity's search page against the indexer that StandInIndexer starts, and checks
 * four things: downloaded categories fill the main and child spinners; the search button, the
 * enter key and the browse buttons start ResultsActivity_ with the expected SearchQuery; a missing
 * server gives a toast; saved searches are listed, rerun and deleted. Every test first calls
 * start, which opens the activity and waits for the spinner to fill, and stop shuts the servers
 * down afterwards. The helpers select, search and started turn spinner choices and clicks into the
 * query carried by the next started intent.
 */
package nl.weldatec.nzbsearcher.fragments;

import static nl.weldatec.nzbsearcher.ShownDialogs.await;
import static nl.weldatec.nzbsearcher.StandInIndexer.SERVER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.weldatec.nzbsearcher.R;
import nl.weldatec.nzbsearcher.StandInIndexer;
import nl.weldatec.nzbsearcher.activities.MainActivity;
import nl.weldatec.nzbsearcher.activities.ResultsActivity_;
import nl.weldatec.nzbsearcher.database.LocalDatabase;
import nl.weldatec.nzbsearcher.model.Category;
import nl.weldatec.nzbsearcher.model.SearchQuery;
import nl.weldatec.nzbsearcher.utils.CategoryUtility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    /**
     * Assigned only in start, so every test must call start before stop runs, or stop dereferences
     * null.
     */
    private StandInServers servers;
    private MainActivity activity;

    @After
    public void stop() {
        servers.stop();
    }

    /** MainActivity on the search page, once the server's categories fill the spinner. */
    private void start(String apiKey, int categories) throws Exception {
        // The servers come up before the activity is built, so the activity's first category fetch
        // finds the server.
        servers = StandInIndexer.start(apiKey);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> spinner(R.id.spinnerCategories).getCount() == categories ? true : null);
    }

    private Spinner spinner(int id) {
        return (Spinner) activity.findViewById(id);
    }

    /**
     * Labels are read through toString so that select can find an entry by its visible text.
     */
    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add(spinner.getItemAtPosition(i).toString());
        }
        return items;
    }

    private void select(int spinner, String item) {
        // The item is found by its label, not its position, so the tests don't depend on the order
        // of the spinner's entries.
        spinner(spinner).setSelection(items(spinner(spinner)).indexOf(item));
        // Idling runs the selection listener, for example showing the child layout for TV, before
        // the test inspects it.
        ShadowLooper.idleMainLooper();
    }

    private SearchQuery search(String text) {
        ((EditText) activity.findViewById(R.id.editSearchText)).setText(text);
        activity.findViewById(R.id.buttonSearch).performClick();
        // Gives null when the click started nothing, which the tests use to prove that no search
        // happened.
        return started();
    }

    private SearchQuery started() {
        // Each call consumes one started intent, so two calls in a row show that exactly one
        // activity was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        assertEquals(ResultsActivity_.class.getName(), intent.getComponent().getClassName());
        return (SearchQuery) intent.getSerializableExtra("query");
    }

    @Test
    public void theServersCategoriesAreDownloadedCachedAndFillBothSpinners() throws Exception {
        start(StandInServers.NEWZNAB_API_KEY, 7);
        assertEquals(Arrays.asList("All", "Console", "Movies", "Audio", "PC", "TV", "Other"), items(spinner(R.id.spinnerCategories)));
        // The child HD is found by id through the file CategoryUtility keeps for SERVER, proving
        // the download was cached and not only shown.
        assertEquals("HD", CategoryUtility.getCategoryById(SERVER, "5040").getName());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutChildCategories).getVisibility());
        select(R.id.spinnerCategories, "TV");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutChildCategories).getVisibility());
        assertEquals(Arrays.asList("All", "SD", "HD", "Sport"), items(spinner(R.id.spinnerChildCategories)));
    }

    @Test
    public void cachedCategoriesAreShownUntilForceDownloadFetchesThemAgain() throws Exception {
        // Seeding the cache with a single category makes the spinner hold 2 entries (All plus
        // Cached), which shows the cache is read before the server.
        CategoryUtility.saveCategoriesToFile(new Gson(), Arrays.asList(new Category("9000", "Cached", new ArrayList<Category>())), SERVER);
        // 2 entries means All plus the one cached category.
        start(StandInServers.NEWZNAB_API_KEY, 2);
        assertEquals("Cached", spinner(R.id.spinnerCategories).getItemAtPosition(1));
        // Runs the redownloadCategories menu action. After it, the spinner holds 7 entries again
        // and the file holds the server's 6 top-level categories.
        activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.redownloadCategories, 0);
        await(() -> spinner(R.id.spinnerCategories).getCount() == 7 ? true : null);
        assertEquals(6, CategoryUtility.getCategoriesFromFile(new Gson(), SERVER).size());
    }

    @Test
    public void textAndACategoryOpenTheResultsAndEmptyTextOpensNothing() throws Exception {
        start(StandInServers.NEWZNAB_API_KEY, 7);
        select(R.id.spinnerCategories, "Movies");
        // Empty text starts nothing, so started finds no intent and returns null.
        assertNull(search(""));
        SearchQuery query = search("heat");
        // Joining the three parts lets one assertion cover the query text, the server name and the
        // Movies id 2000.
        assertEquals("heat " + SERVER + " 2000", query.getQuery() + " " + query.getServer().getName() + " " + query.getCategory().getId());
        ResultsActivity_ results = Robolectric.buildActivity(ResultsActivity_.class, new Intent().putExtra("query", query)).setup().get();
        ListView list = (ListView) results.findViewById(R.id.resultsView);
        // Opening the results with the same query shows that it is usable as is: the indexer
        // answers "heat" in Movies with 2 rows.
        await(() -> list.getAdapter().getCount() == 2 ? true : null);
        select(R.id.spinnerCategories, "TV");
        select(R.id.spinnerChildCategories, "HD");
        // With TV and its child HD selected, the query carries the child's id 5040 instead of the
        // parent's.
        assertEquals("5040", search("heat").getCategory().getId());
        EditText text = (EditText) activity.findViewById(R.id.editSearchText);
        // Enter in the text field starts a search just like the button, reusing the text still in
        // the field.
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("heat", started().getQuery());
        // Sending both the key-down and the key-up events started only one activity.
        assertNull(started());
        // The save toggle was never turned on, so none of these searches is stored.
        assertTrue(LocalDatabase.getInstance(activity).getSearches().isEmpty());
    }

    @Test
    public void withoutAServerASearchGivesTheToast() throws Exception {
        // An empty API key leaves the spinner with 0 entries, and the search is refused with a
        // toast instead of an intent.
        start("", 0);
        assertNull(search("heat"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please select a server"));
    }

    @Test
    public void aMainOrChildCategoryIsBrowsedWithoutText() throws Exception {
        start(StandInServers.NEWZNAB_API_KEY, 7);
        select(R.id.spinnerCategories, "Movies");
        activity.findViewById(R.id.browseMainCategory).performClick();
        SearchQuery query = started();
        // Browsing sends empty query text. "/2000" is that empty text joined to the Movies id.
        assertEquals("/2000", query.getQuery() + "/" + query.getCategory().getId());
        select(R.id.spinnerCategories, "TV");
        activity.findViewById(R.id.browseChildCategory).performClick();
        // With the child spinner still on All, browsing the child gives the parent TV's id 5000.
        assertEquals("5000", started().getCategory().getId());
        select(R.id.spinnerChildCategories, "Sport");
        activity.findViewById(R.id.browseChildCategory).performClick();
        // Choosing the child Sport gives its own id 5060.
        assertEquals("5060", started().getCategory().getId());
    }

    @Test
    public void aSavedSearchIsListedRunsAgainOnAClickAndIsDeletedOnALongClick() throws Exception {
        start(StandInServers.NEWZNAB_API_KEY, 7);
        select(R.id.spinnerCategories, "Movies");
        // The toggle turns on saving, so the next search is added to the history and announced
        // with a toast.
        activity.findViewById(R.id.toggleSaveSearch).performClick();
        search("heat");
        assertEquals("Added heat to your searches", ShadowToast.getTextOfLatestToast());
        // A second identical search does not add a second entry: the history and the database each
        // still hold 1.
        search("heat");
        ListView history = (ListView) activity.findViewById(R.id.historySearches);
        assertEquals(1, history.getAdapter().getCount());
        View row = history.getAdapter().getView(0, null, history);
        // The row's first child view holds the text, which starts with a space before the query,
        // followed by the server and the category name.
        assertEquals(" heat (Server: " + SERVER + ", Category: Movies)", ((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString());
        assertEquals(1, LocalDatabase.getInstance(activity).getSearches().size());

        // A click reruns the saved query and starts ResultsActivity_ again.
        history.performItemClick(null, 0, 0);
        assertEquals("heat", started().getQuery());
        // The long-click listener is called directly. It removes the entry from both the adapter
        // and LocalDatabase.
        history.getOnItemLongClickListener().onItemLongClick(history, null, 0, 0);
        assertEquals(0, history.getAdapter().getCount());
        assertTrue(LocalDatabase.getInstance(activity).getSearches().isEmpty());
    }
}
