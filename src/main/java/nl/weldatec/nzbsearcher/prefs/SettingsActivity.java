/*
 * Builds the settings screen from R.xml.preferences and fills its server lists at runtime from
 * LocalDatabase, one set for NEWZNAB servers and one for SABNZBD servers. onCreate loads both
 * server lists once and passes them to two helpers. initializeManageServersPrefs makes picking a
 * server open ManageServersDialog. setDefaultServerInSummary fills the default-server choices.
 * Changing the SABnzbd default or the theme, or pressing home, starts MainActivity again through
 * reloadActivity. Folder and keystore pickers report back here: request code 2 stores the download
 * folder, and request code 3 fills Constants.keystoreEditText.
 */
package nl.weldatec.nzbsearcher.prefs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.OnActivityResult;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;

import java.util.List;

import nl.weldatec.android.customframework.utils.DialogCreator;
import nl.weldatec.android.customframework.utils.DialogType;
import nl.weldatec.nzbsearcher.R;
import nl.weldatec.nzbsearcher.activities.Constants;
import nl.weldatec.nzbsearcher.activities.MainActivity;
import nl.weldatec.nzbsearcher.database.CustomPreferenceManager;
import nl.weldatec.nzbsearcher.database.LocalDatabase;
import nl.weldatec.nzbsearcher.dialogs.ManageServersDialog;
import nl.weldatec.nzbsearcher.fragments.SabNzbdFragment;
import nl.weldatec.nzbsearcher.model.AbstractServer;
import nl.weldatec.nzbsearcher.model.CustomServer;
import nl.weldatec.nzbsearcher.model.ServerType;
import nl.weldatec.nzbsearcher.utils.Utility;

import org.apache.commons.lang3.ArrayUtils;

@EActivity
public class SettingsActivity extends SherlockPreferenceActivity {

    @Pref
    protected MyPrefs_ myPrefs;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the Sherlock theme is in place when the window is created;
        // this screen always uses Theme_Sherlock, whatever themeSetting holds.
        setTheme(R.style.Theme_Sherlock);
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("Settings");
        actionBar.setIcon(R.drawable.settings);
        addPreferencesFromResource(R.xml.preferences);
        // Each list is read once and shared by the manage list and the default list of the same
        // type, so a server added while this screen is open shows only after the screen is built
        // again.
        List<AbstractServer> newznabServers = LocalDatabase.getInstance(this).getServers(ServerType.NEWZNAB);
        List<AbstractServer> sabnzbdServers = LocalDatabase.getInstance(this).getServers(ServerType.SABNZBD);
        // These casts assume the keys are declared as ListPreference in R.xml.preferences; any
        // other preference type there makes onCreate throw ClassCastException.
        ListPreference newznabServersPreference = (ListPreference) findPreference("servers");
        ListPreference sabnzbdServersPreference = (ListPreference) findPreference("sabnzbdServers");
        initializeManageServersPrefs(newznabServers, newznabServersPreference, ServerType.NEWZNAB);
        initializeManageServersPrefs(sabnzbdServers, sabnzbdServersPreference, ServerType.SABNZBD);
        ListPreference defaultNewznabServer = (ListPreference) findPreference("defaultServer");
        ListPreference defaultSabNzbdServer = (ListPreference) findPreference("defaultSabNzbdServer");
        // Sets the static SabNzbdFragment.changedSabClient flag, then starts MainActivity;
        // returning true lets the preference save the new name under defaultSabNzbdServer.
        defaultSabNzbdServer.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SabNzbdFragment.changedSabClient = true;
                reloadActivity();
                return true;
            }
        });
        //so we can see the default server in summary
        setDefaultServerInSummary(defaultSabNzbdServer, sabnzbdServers, CustomPreferenceManager.getInstance(this).getDefaultSabNzbdServer());
        setDefaultServerInSummary(defaultNewznabServer, newznabServers, CustomPreferenceManager.getInstance(this).getDefaultServer());
        // The VIP token entry is enabled only when Constants.TRIAL_VERSION is true; otherwise it
        // keeps the enabled state given in the XML.
        if(Constants.TRIAL_VERSION){
            VIPTokenDialogPreference vipPreference = (VIPTokenDialogPreference) findPreference("vipToken");
            vipPreference.setEnabled(true);
        }
        initializeDefaultCategoryPreference();
        initializeThemePreference();
    }

    private void initializeDefaultCategoryPreference(){
        DialogPreference preference = (DialogPreference) findPreference("defaultCategory");
    }

    /**
     * Entry values are the style resource ids turned into strings, and entries are the labels at
     * the same indexes. Choosing "Red" (index 2) therefore stores
     * String.valueOf(R.style.Theme_red) under themeSetting. Both arrays must keep the same order
     * and length.
     */
    private void initializeThemePreference(){
        ListPreference themePreference = (ListPreference) findPreference("themeSetting");
        // ArrayUtils.add returns a new array one element longer on each call, so every result has
        // to be reassigned.
        CharSequence[] values = new CharSequence[0];
        values = ArrayUtils.add(values, String.valueOf(R.style.Theme_Sherlock));
        values = ArrayUtils.add(values, String.valueOf(R.style.Theme_customtheme));
        values = ArrayUtils.add(values, String.valueOf(R.style.Theme_red));
        themePreference.setEntryValues(values);
        CharSequence[] entries = new CharSequence[0];
        entries = ArrayUtils.add(entries, "Blue");
        entries = ArrayUtils.add(entries, "Yellow");
        entries = ArrayUtils.add(entries, "Red");
        themePreference.setEntries(entries);
        // Returning true saves the chosen style id, and MainActivity is then started.
        themePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                reloadActivity();
                return true;
            }
        });
    }

    /**
     * Starts MainActivity without finishing this activity. Only the home handler also calls
     * finish, so after a preference change this screen stays on the back stack.
     */
    private void reloadActivity(){
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Shows the stored default name as the summary. Every name from
     * Utility.getServerNames(servers, true) is offered as both label and stored value, so the
     * saved default is the server name itself. An empty server list leaves the dialog with no
     * choices.
     */
    private ListPreference setDefaultServerInSummary(ListPreference defaultServerPreference, List<AbstractServer> servers, String defaultServer) {
        defaultServerPreference.setSummary(defaultServer);
        List<String> serverNames = Utility.getServerNames(servers, true);
        defaultServerPreference.setEntryValues(serverNames.toArray(new String[serverNames.size()]));
        defaultServerPreference.setEntries(serverNames.toArray(new String[serverNames.size()]));
        return defaultServerPreference;
    }

    /**
     * Fills the list with names from Utility.getServerNames(serverList, false), used as label and
     * value alike. The listener is the real action of this entry: picking a name opens
     * ManageServersDialog for that server.
     */
    private void initializeManageServersPrefs(List<AbstractServer> serverList, ListPreference preference, final ServerType type){
        List<String> entries = Utility.getServerNames(serverList, false);
        preference.setEntries(entries.toArray(new String[entries.size()]));
        preference.setEntryValues(entries.toArray(new String[entries.size()]));
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                AbstractServer server;
                // A CustomServer value is used as is; the usual value is the entry string, which
                // is looked up by name together with the captured server type.
                if(newValue instanceof CustomServer){
                    server = (CustomServer) newValue;
                }
                else{
                    //newValue is servername
                    server = LocalDatabase.getInstance(SettingsActivity.this).getServer(newValue.toString(),type);
                }
                // Returning true also stores the chosen name under this preference's key.
                new ManageServersDialog(SettingsActivity.this, server).show();
                return true;
            }
        });
    }

    /**
     * Receives the result of request code 3, the keystore file picker, and writes the chosen path
     * into the static Constants.keystoreEditText field. An UnsupportedOperationException from
     * Utility.getPathFromDialog is shown as an alert that no file was chosen.
     */
    @OnActivityResult(3)
    protected void onChooseKeystoreLocation(Intent data) {
        try {
            String path = Utility.getPathFromDialog(data);
            Constants.keystoreEditText.setText(path);
        } catch (UnsupportedOperationException e) {
            DialogCreator.buildDialog(DialogType.ALERT,this, "File not selected",
                    "Please select the keystore").show();
        }
    }

    /**
     * Handles request code 2, the folder picker started by VideoFolderListPreference. The path is
     * written with commit, which saves it synchronously before the method returns; any other
     * request code is ignored here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2:
                try {
                    String path = Utility.getPathFromDialog(data);
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("downloadLocation", path);
                    editor.commit();
                } catch (UnsupportedOperationException e) {
                    DialogCreator.buildDialog(DialogType.ALERT,this,
                            "Folder not selected",
                            "Please long press a folder to select it").show();
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home starts MainActivity and closes this screen; the event is still passed to super for
        // every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                reloadActivity();
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
