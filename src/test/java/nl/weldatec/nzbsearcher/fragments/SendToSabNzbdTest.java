/*
 * Checks that results opened in ResultsActivity_ reach a SABnzbd server through the dialogs that
 * ask for the server and then the category. StandInApp holds the running servers and the SABnzbd
 * entries each test adds. search builds the "heat" query against the newznab server on
 * app.servers' port and waits for three results. choose answers the two dialogs in the order they
 * appear. Success is confirmed by a toast and by the queue that app.sab reads back; a refused key
 * is confirmed by an error dialog.
 */
package nl.weldatec.nzbsearcher.fragments;

import static nl.weldatec.nzbsearcher.ShownDialogs.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Window;
import android.widget.ListView;

import nl.weldatec.nzbsearcher.R;
import nl.weldatec.nzbsearcher.StandInApp;
import nl.weldatec.nzbsearcher.activities.ResultsActivity_;
import nl.weldatec.nzbsearcher.model.CategoryAll;
import nl.weldatec.nzbsearcher.model.NewznabServer;
import nl.weldatec.nzbsearcher.model.SearchQuery;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServers;

/** Results go to the SABnzbd server chosen, in the category chosen. */
@RunWith(RobolectricTestRunner.class)
public class SendToSabNzbdTest {
    /**
     * A fresh StandInApp is created before each test and its servers are stopped after it.
     */
    private StandInApp app;
    private ResultsActivity_ activity;
    private ListView results;

    @Before
    public void setUp() throws Exception {
        app = new StandInApp();
    }

    @After
    public void tearDown() {
        app.servers.stop();
    }

    /** Opens the results of "heat" (three items) from the newznab stand-in. */
    private void search() throws Exception {
        // The port comes from app.servers, so the query reaches the server this test started.
        NewznabServer server = new NewznabServer(-1, "standin", "http://127.0.0.1", StandInServers.NEWZNAB_API_KEY, app.servers.port(), true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultsActivity_.class)
                .putExtra("query", new SearchQuery(-1, "heat", server, new CategoryAll()));
        activity = Robolectric.buildActivity(ResultsActivity_.class, intent).setup().get();
        results = (ListView) activity.findViewById(R.id.resultsView);
        // Waits for all three rows before any test uses positions 0 to 2.
        await(() -> results.getCount() == 3 ? true : null);
    }

    private String title(int position) {
        return ((nl.weldatec.nzbsearcher.model.SearchResultItem) results.getItemAtPosition(position)).getTitle();
    }

    /** Picks the server, then the category, in the dialogs that ask for them. */
    private void choose(int server, int category) throws Exception {
        // Each dialog is awaited by its title, and clickOnItem picks an entry by its position in
        // the list.
        shadowOf(await("Choose SabNzbd server")).clickOnItem(server);
        shadowOf(await("Choose category")).clickOnItem(category);
    }

    @Test
    public void aResultGoesToTheChosenServerAndCategory() throws Exception {
        app.addSab("nokey", "");
        app.addSab("wrong", "wrongkey");
        app.addSab("right", StandInServers.SABNZBD_API_KEY);
        search();
        String title = title(0);
        results.performItemClick(null, 0, 0);
        // Item 3 of the action dialog is the one that leads to sending, as the server and category
        // dialogs that follow show.
        shadowOf(await("Choose you're action")).clickOnItem(3);
        // Server position 1 and category position 2. The queue check below shows the category
        // arrives as "tv".
        choose(1, 2);
        await(() -> ShadowToast.showedToast("Added " + title + " to SabNzbd!") ? true : null);
        // The queue lists the filename with the title's spaces turned into dots. The pattern uses
        // [^}]* so that "cat":"tv" must sit in the same entry as that filename.
        assertTrue(app.sab("mode=queue").matches(".*\"filename\":\"" + title.replace(' ', '.') + "\"[^}]*\"cat\":\"tv\".*"));
    }

    @Test
    public void sendAllSendsTheTickedResults() throws Exception {
        app.addSab("first", StandInServers.SABNZBD_API_KEY);
        app.addSab("second", StandInServers.SABNZBD_API_KEY);
        search();
        // bulkDownload puts the list into checkbox mode, which the ticking below needs.
        activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.bulkDownload, 0);
        for (int i : new int[]{0, 2}) {
            // Rows 0 and 2 are ticked through their checkbox views, leaving row 1 unticked.
            results.getAdapter().getView(i, null, results).findViewById(R.id.resultCheckbox).performClick();
        }
        activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.sendAllToSab, 0);
        choose(0, 1);
        // Both toasts must have appeared before the queue is read, so both sends are complete.
        await(() -> ShadowToast.showedToast("Added " + title(0) + " to SabNzbd!") && ShadowToast.showedToast("Added " + title(2) + " to SabNzbd!") ? true : null);
        String queue = app.sab("mode=queue");
        assertTrue(queue.contains(title(0).replace(' ', '.')) && queue.contains(title(2).replace(' ', '.')) && !queue.contains(title(1).replace(' ', '.')));
    }

    @Test
    public void theOnlyServerIsNotAskedForAndARefusedKeyEndsInADialog() throws Exception {
        app.addSab("wrong", "wrongkey");
        search();
        // With only one SABnzbd server added, no server dialog appears; the action choice goes
        // straight to fetching categories.
        results.performItemClick(null, 1, 1);
        shadowOf(await("Choose you're action")).clickOnItem(3);
        // The refused key surfaces when the categories are fetched, as an error dialog rather than
        // a toast.
        assertEquals("Could not retrieve categories from Sabnzbd, check your connection", shadowOf(await("An error occured")).getMessage().toString());
    }
}
