/*
 * Drives SettingsActivity_ through its preference dialogs. Servers are added, edited and deleted;
 * clashing or incomplete entries are refused; paths picked in FileChooserActivity are stored; the
 * default SABnzbd list is checked along with its effect on MainActivity; and the chosen theme is
 * applied. setUp resets singletons and opens a fresh settings, so LocalDatabase starts with only
 * the preset Nzb.su server. The helpers chain: click opens a preference dialog, manage opens a
 * server dialog from a list, fill types the fields, and click with a button id saves or deletes.
 * restarted and choose follow the activities that settings starts.
 */
package nl.weldatec.nzbsearcher.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Executors;

import com.googlecode.androidannotations.api.BackgroundExecutor;

import group.pals.android.lib.ui.filechooser.FileChooserActivity;
import nl.weldatec.nzbsearcher.R;
import nl.weldatec.nzbsearcher.StandInApp;
import nl.weldatec.nzbsearcher.activities.MainActivity;
import nl.weldatec.nzbsearcher.database.LocalDatabase;
import nl.weldatec.nzbsearcher.model.ServerType;
import nl.weldatec.nzbsearcher.model.sabnzbd.SabNzbdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private SettingsActivity_ settings;
    private LocalDatabase database;

    @Before
    public void setUp() throws Exception {
        // Resetting first means the database and preference manager are built for this activity,
        // not one from an earlier test.
        StandInApp.resetSingletons();
        settings = Robolectric.buildActivity(SettingsActivity_.class).setup().get();
        database = LocalDatabase.getInstance(settings);
    }

    /** Clicks a preference in the settings list and returns the dialog it opens. */
    private AlertDialog click(String key) {
        ListAdapter adapter = settings.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The row is found by comparing the preference object itself, so the position follows
            // whatever order the screen's adapter uses.
            if (adapter.getItem(i) == settings.findPreference(key)) {
                settings.getListView().performItemClick(null, i, i);
            }
        }
        ShadowLooper.idleMainLooper();
        // Returns the most recent dialog, which is the one this click opened only if the click
        // opened one.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Opens a server list and then the server dialog, of the named server or, for null, of a new one. */
    private AlertDialog manage(String list, String server) {
        AlertDialog dialog = click(list);
        if (server == null) {
            // The neutral button opens an empty dialog for a new server. Otherwise the named
            // server's row is picked by its index in the list.
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        } else {
            // An unknown name gives index -1.
            shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(server));
        }
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static AlertDialog fill(AlertDialog dialog, String name, String url, String api, String port) {
        ((EditText) dialog.findViewById(R.id.editServerName)).setText(name);
        ((EditText) dialog.findViewById(R.id.editServerUrl)).setText(url);
        ((EditText) dialog.findViewById(R.id.editServerApiKey)).setText(api);
        ((EditText) dialog.findViewById(R.id.editServerPort)).setText(port);
        return dialog;
    }

    private static void click(AlertDialog dialog, int button) {
        // These buttons are views in the dialog's own layout, found by id, not the AlertDialog's
        // standard buttons.
        dialog.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Follows the restart of settings that saving or deleting a server asks for. */
    private void restarted() {
        // Rebuilds settings from the intent it started and replaces the field, so later helpers
        // act on the new activity.
        settings = Robolectric.buildActivity(SettingsActivity_.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    /** Runs the file chooser that settings started, picks a row and hands the result back. */
    private void choose(int row) {
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        // The chooser is built from the very intent settings started for a result, so it opens
        // with settings' request.
        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class, started.intent).setup().get();
        shadowOf(chooser.getListView()).performItemClick(row);
        // Handing the chooser's result code and intent back runs settings' result handling, which
        // fills in the chosen path.
        shadowOf(settings).receiveResult(started.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    @Test
    public void serversAreAddedEditedAndDeleted() {
        click(fill(manage("sabnzbdServers", null), "Home", "http://127.0.0.1", "sabkey", "8080"), R.id.buttonServerSave);
        assertEquals("Saved Home", ShadowToast.getTextOfLatestToast());
        assertEquals("http://127.0.0.1:8080", database.getServers(ServerType.SABNZBD).get(0).getFullUrl());
        click(fill(manage("servers", null), "Mine", "http://127.0.0.1", "key", "-1"), R.id.buttonServerSave);
        // A port of -1 is stored as 80.
        assertEquals(80, database.getServer("Mine", ServerType.NEWZNAB).getPort());

        AlertDialog nzbSu = manage("servers", "Nzb.su");
        // The preset server's name can't be edited; only its other fields, such as the key, can
        // change.
        assertFalse(nzbSu.findViewById(R.id.editServerName).isEnabled());
        ((EditText) nzbSu.findViewById(R.id.editServerApiKey)).setText("newkey");
        click(nzbSu, R.id.buttonServerSave);
        assertEquals("newkey", database.getServer("Nzb.su", ServerType.NEWZNAB).getAPI());
        // The save asked settings to restart, so the next dialog must come from the restarted
        // activity.
        restarted();
        click(manage("sabnzbdServers", "Home"), R.id.buttonServerDelete);
        assertTrue(database.getServers(ServerType.SABNZBD).isEmpty());
    }

    @Test
    public void aClashingNameOrAnEmptyFieldIsNotStored() {
        // "nzb.SU" clashes with the preset Nzb.su despite the different case.
        AlertDialog dialog = fill(manage("sabnzbdServers", null), "nzb.SU", "http://127.0.0.1", "sabkey", "8080");
        click(dialog, R.id.buttonServerSave);
        assertEquals("Server name already exists, please try a different one", ShadowToast.getTextOfLatestToast());
        // The same dialog stays open after the refusal, so it is refilled. An empty API key is
        // refused this time, and neither attempt is stored.
        click(fill(dialog, "Home", "http://127.0.0.1", "", "8080"), R.id.buttonServerSave);
        assertEquals("Please fill in all the fields", ShadowToast.getTextOfLatestToast());
        assertTrue(database.getServers(ServerType.SABNZBD).isEmpty());
    }

    @Test
    public void theKeystoreChosenInTheFileChooserIsStored() throws Exception {
        File keystore = new File(Environment.getExternalStorageDirectory(), "my.keystore");
        keystore.getParentFile().mkdirs();
        // The file gives the chooser an entry at row 0.
        keystore.createNewFile();
        AlertDialog dialog = manage("servers", "Nzb.su");
        ((CheckBox) dialog.findViewById(R.id.toggleSSL)).setChecked(true);
        click(dialog, R.id.buttonBrowseKeystore);
        choose(0);
        assertEquals(keystore.getPath(), ((EditText) dialog.findViewById(R.id.keystoreLocation)).getText().toString());
        ((EditText) dialog.findViewById(R.id.editServerApiKey)).setText("key");
        click(dialog, R.id.buttonServerSave);
        assertEquals(keystore.getPath(), database.getServer("Nzb.su", ServerType.NEWZNAB).getKeystoreLocation());
    }

    @Test
    public void theDownloadFolderChosenInTheFileChooserIsStored() {
        click("downloadLocation");
        choose(0);
        // Picking row 0 for downloadLocation stores the external storage directory's path.
        assertEquals(Environment.getExternalStorageDirectory().getPath(),
                PreferenceManager.getDefaultSharedPreferences(settings).getString("downloadLocation", ""));
    }

    @Test
    public void theDefaultSabNzbdServerListHoldsTheOnesWithAKeyAndTheChosenOneIsReloaded() throws Exception {
        StandInServers standIn = StandInServers.start(0);
        // Background work runs at once, so the first load of the SABnzbd page is over before the change.
        BackgroundExecutor.setExecutor(Runnable::run);
        try {
            for (String[] server : new String[][]{{"Wrong", "wrongkey"}, {"Home", StandInServers.SABNZBD_API_KEY}, {"Nokey", ""}}) {
                // Three servers on the same port: one with a refused key, one with the accepted
                // key and one with an empty key.
                database.addServer(new SabNzbdServer(-1, server[0], "http://127.0.0.1", server[1], standIn.port(), null, null));
            }
            // The default starts as the server whose key is refused.
            PreferenceManager.getDefaultSharedPreferences(settings).edit().putString("defaultSabNzbdServer", "Wrong").commit();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
            settings = Robolectric.buildActivity(SettingsActivity_.class).setup().get();
            AlertDialog list = click("defaultSabNzbdServer");
            // Only servers with a non-empty key are offered, in the order they were added: Wrong
            // and Home, but not Nokey.
            assertEquals(Arrays.asList("Wrong", "Home"), Arrays.asList(shadowOf(list).getItems()));
            shadowOf(list).clickOnItem(1);
            ShadowLooper.idleMainLooper();
            // Refreshing after choosing Home reloads from the new default, so the queue shows
            // "Queue (1.2 M)" from the server that accepts the key.
            main.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.refresh, 0);
            ShadowLooper.idleMainLooper();
            assertEquals("Queue (1.2 M)", ((TextView) main.findViewById(R.id.textViewQueue)).getText().toString());
        } finally {
            standIn.stop();
            BackgroundExecutor.setExecutor(Executors.newCachedThreadPool());
        }
    }

    @Test
    public void theThemeSettingRestartsMainActivityInThatTheme() {
        shadowOf(click("themeSetting")).clickOnItem(2);
        ShadowLooper.idleMainLooper();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // Theme entry 2 maps to R.style.Theme_red in the restarted MainActivity.
        assertEquals(R.style.Theme_red, (int) shadowOf(main).callGetThemeResId());
    }
}
