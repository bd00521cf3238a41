/*
 * Runs ResultsActivity_ against the indexer that StandInIndexer starts, and checks the result
 * rows, the no-results path and the actions offered for a result. start() launches the indexer
 * with a given API key, looks up its server through the LocalDatabase singleton and passes a
 * SearchQuery as the query extra. It returns only once the list holds the expected number of rows,
 * so later steps always see loaded results. The action tests click the first result, pick an entry
 * in its dialog, then wait for the file or intent that action produces. stop() shuts the servers
 * down after each test.
 */
package nl.weldatec.nzbsearcher.fragments;

import static nl.weldatec.nzbsearcher.ShownDialogs.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import group.pals.android.lib.ui.filechooser.FileChooserActivity;

import nl.weldatec.nzbsearcher.R;
import nl.weldatec.nzbsearcher.StandInIndexer;
import nl.weldatec.nzbsearcher.activities.ResultsActivity_;
import nl.weldatec.nzbsearcher.database.LocalDatabase;
import nl.weldatec.nzbsearcher.model.Category;
import nl.weldatec.nzbsearcher.model.SearchQuery;
import nl.weldatec.nzbsearcher.model.ServerType;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class ResultsFragmentTest {
    private static final String HEAT = "Heat 1995 1080p BluRay";
    private static final Category MOVIES = new Category("2000", "Movies", new ArrayList<Category>());
    private StandInServers servers;
    private ResultsActivity_ activity;
    private ListView results;

    @After
    public void stop() {
        servers.stop();
    }

    /** ResultsActivity_ for the query, once its list holds count results. */
    private void start(String apiKey, String query, Category category, int count) throws Exception {
        // The indexer is started before the lookup, so the server named StandInIndexer.SERVER can
        // be found by name and type.
        servers = StandInIndexer.start(apiKey);
        SearchQuery searchQuery = new SearchQuery(-1, query, LocalDatabase.getInstance(null).getServer(StandInIndexer.SERVER, ServerType.NEWZNAB), category);
        activity = Robolectric.buildActivity(ResultsActivity_.class, new Intent().putExtra("query", searchQuery)).setup().get();
        results = (ListView) activity.findViewById(R.id.resultsView);
        // The list fills later, so await polls until the adapter's count equals the expected
        // count.
        await(() -> results.getAdapter().getCount() == count ? true : null);
    }

    private String row(int position) {
        // A null convertView makes getView build a fresh row each time, so the row reflects the
        // adapter's current state, including whether checkboxes are shown.
        View row = results.getAdapter().getView(position, null, results);
        // The last part is the resource the icon's background was created from when the icon is
        // visible, otherwise the word box; the multiple-download test uses it to tell checkbox
        // mode from icon mode.
        return text(row, R.id.resultTitle) + ", " + text(row, R.id.resultAge) + ", " + text(row, R.id.resultSize) + ", "
                + (row.findViewById(R.id.resultIcon).getVisibility() == View.VISIBLE ? shadowOf(row.findViewById(R.id.resultIcon).getBackground()).getCreatedFromResId() : "box");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Clicks the first result and the action at index in its dialog. */
    private void chooseAction(int index) throws Exception {
        results.performItemClick(null, 0, 0);
        // Index 0 saves, 1 saves as and 2 opens, as the tests below use it.
        shadowOf(await("Choose you're action")).clickOnItem(index);
    }

    /**
     * getShownDialogs keeps every dialog shown during the test, so the count grows with each
     * action dialog opened.
     */
    private List<Dialog> actionDialogs() {
        List<Dialog> dialogs = new ArrayList<Dialog>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && "Choose you're action".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                dialogs.add(dialog);
            }
        }
        return dialogs;
    }

    @Test
    public void theMatchingItemsAreListedWithAgeSizeAndCategoryIcon() throws Exception {
        start(StandInServers.NEWZNAB_API_KEY, "heat", MOVIES, 2);
        // Age is given in whole days and size in MB; the icon follows the result's category,
        // movies here.
        assertEquals(HEAT + ", 1 days, 8547 MB, " + R.drawable.movies, row(0));
        assertEquals("Heat 1995 DVDRip XviD, 37 days, 734 MB, " + R.drawable.movies, row(1));
    }

    @Test
    public void aChildCategoryIsListedWithoutText() throws Exception {
        // An empty query under the HD child category lists three results; the third shows the tv
        // icon.
        start(StandInServers.NEWZNAB_API_KEY, "", new Category("5040", "HD", new ArrayList<Category>()), 3);
        assertEquals("Heat Wave Documentary 2010 HDTV, 0 days, 1395 MB, " + R.drawable.tv, row(2));
    }

    @Test
    public void aWrongApiKeyEndsInTheNoResultsToast() throws Exception {
        // With the wrong key the list stays empty, and the activity then finishes after showing
        // the toast.
        start("wrongkey", "heat", MOVIES, 0);
        await(() -> activity.isFinishing() ? true : null);
        assertEquals("Sorry, no results, check your API key or spelling", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWritesTheNzbIntoTheDownloadFolderSetting() throws Exception {
        start(StandInServers.NEWZNAB_API_KEY, "heat", MOVIES, 2);
        File folder = new File(Environment.getExternalStorageDirectory(), "downloads");
        // commit writes the downloadLocation preference synchronously, before the save action
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("downloadLocation", folder.getPath()).commit();
        chooseAction(0);
        // The saved file is named after the result title plus .nzb.
        File nzb = new File(folder, HEAT + ".nzb");
        await(() -> nzb.exists() ? true : null);
        // The file holds the NZB served for the result; its title meta tag starts with the same
        // title.
        assertTrue(FileUtils.readFileToString(nzb, "UTF-8").contains("<meta type=\"title\">" + HEAT));
    }

    @Test
    public void saveAsWritesTheNzbIntoTheFolderChosenInTheFileChooser() throws Exception {
        start(StandInServers.NEWZNAB_API_KEY, "heat", MOVIES, 2);
        File folder = new File(Environment.getExternalStorageDirectory(), "chosen");
        assertTrue(folder.mkdirs());
        chooseAction(1);
        // Save as starts the file chooser for a result with request code 1. The test then drives
        // the chooser itself and passes its result back.
        ShadowActivity.IntentForResult chooserIntent = await(() -> shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(1, chooserIntent.requestCode);
        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class, chooserIntent.intent).setup().get();
        // Folders are listed with a trailing slash. Clicking chosen/ enters that folder, and the
        // second click, on item 0, produces the result intent used below.
        shadowOf(chooser.getListView()).performItemClick(((ArrayAdapter<String>) chooser.getListAdapter()).getPosition("chosen/"));
        shadowOf(chooser.getListView()).performItemClick(0);
        // Delivers the chooser's result with the request code of chooserIntent. No await follows,
        // so the file already exists when this call returns.
        shadowOf(activity).receiveResult(chooserIntent.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertTrue(new File(folder, HEAT + ".nzb").exists());
    }

    @Test
    public void openWritesTheNzbUnderNzbSearcherAndStartsAView() throws Exception {
        start(StandInServers.NEWZNAB_API_KEY, "heat", MOVIES, 2);
        chooseAction(2);
        Intent view = await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW + " application/x-nzb", view.getAction() + " " + view.getType());
        // Open writes under the Nzb Searcher folder using the bare title, without the .nzb
        // extension that save adds.
        File nzb = new File(new File(Environment.getExternalStorageDirectory(), "Nzb Searcher"), HEAT);
        assertEquals(nzb.getPath(), view.getData().getPath());
        assertTrue(nzb.exists());
    }

    @Test
    public void multipleDownloadShowsCheckBoxesAndOffersADialogPerTickedItem() throws Exception {
        // An empty query under Movies gives four rows.
        start(StandInServers.NEWZNAB_API_KEY, "", MOVIES, 4);
        // The first bulkDownload press swaps the row icons for checkboxes.
        activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.bulkDownload, 0);
        assertTrue(row(0).endsWith("box"));
        ((CheckBox) results.getAdapter().getView(0, null, results).findViewById(R.id.resultCheckbox)).setChecked(true);
        ((CheckBox) results.getAdapter().getView(2, null, results).findViewById(R.id.resultCheckbox)).setChecked(true);
        // A newly built row still shows the tick, so the checked state is kept in the adapter, not
        // only in the CheckBox view.
        assertTrue(((CheckBox) results.getAdapter().getView(0, null, results).findViewById(R.id.resultCheckbox)).isChecked());
        // The second press opens one action dialog per ticked row, two here, and brings the icons
        // back.
        activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.bulkDownload, 0);
        await(() -> actionDialogs().size() == 2 ? true : null);
        assertTrue(row(0).endsWith("" + R.drawable.movies));
    }
}
