/*
 * Edits one server's name, URL, API key, port and optional keystore settings in a dialog built
 * from the manageservers layout inside a scroll view. The constructor fills the fields from the
 * server. The save handler copies them back, checks name uniqueness and validity, and stores the
 * server through LocalDatabase. Saving or deleting ends by restarting the settings screen and
 * raising static change flags on SearchFragment and SabNzbdFragment.
 */
package nl.weldatec.nzbsearcher.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import nl.weldatec.nzbsearcher.R;
import nl.weldatec.nzbsearcher.activities.Constants;
import nl.weldatec.nzbsearcher.database.LocalDatabase;
import nl.weldatec.nzbsearcher.fragments.SabNzbdFragment;
import nl.weldatec.nzbsearcher.fragments.SearchFragment;
import nl.weldatec.nzbsearcher.model.AbstractServer;
import nl.weldatec.nzbsearcher.prefs.SettingsActivity_;
import nl.weldatec.nzbsearcher.utils.Utility;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class ManageServersDialog extends AlertDialog implements android.view.View.OnClickListener {
    private AbstractServer server;
    private Activity activity;
    private CheckBox toggleSSL;
    private final EditText serverName;
    private final EditText serverURL;
    private final EditText serverAPI;
    private final EditText serverPort;
    private final EditText keystorePath;
    private final EditText keystorePassword;

    public ManageServersDialog(final Activity activity, final AbstractServer server) {
        super(activity);
        this.server = server;
        this.activity = activity;
        LayoutInflater li = LayoutInflater.from(activity);
        View content = li.inflate(R.layout.manageservers, null);
        ScrollView scrollview = new ScrollView(activity);
        scrollview.addView(content);
        setView(scrollview);
        final LinearLayout SSLLayout = (LinearLayout) content.findViewById(R.id.keystoreInformation);
        toggleSSL = (CheckBox) content.findViewById(R.id.toggleSSL);
        // This listener is attached before the checkbox is ticked below, so a server with a saved
        // keystore opens with the keystore section already visible.
        toggleSSL.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    SSLLayout.setVisibility(View.VISIBLE);
                } else {
                    SSLLayout.setVisibility(View.GONE);
                }
            }
        });
        if (!StringUtils.isEmpty(server.getKeystoreLocation())) {
            toggleSSL.setChecked(true);
        }
        Button selectKeystore = (Button) content.findViewById(R.id.buttonBrowseKeystore);
        selectKeystore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // keystorePath is assigned later in this constructor, but a click can only happen
                // once construction is done, so the field is set by then.
                Constants.keystoreEditText = keystorePath;
                Utility.startChooseFileActivity(activity, 3);
            }
        });

        //fill all required fields
        serverName = (EditText) content.findViewById(R.id.editServerName);
        serverURL = (EditText) content.findViewById(R.id.editServerUrl);
        serverAPI = (EditText) content.findViewById(R.id.editServerApiKey);
        serverPort = (EditText) content.findViewById(R.id.editServerPort);
        keystorePath = (EditText) content.findViewById(R.id.keystoreLocation);
        keystorePassword = (EditText) content.findViewById(R.id.keystorePassword);
        // Name, URL and port are locked for servers that are not custom; the API key and keystore
        // fields stay editable.
        if (!server.isCustomServer()) {
            serverName.setEnabled(false);
            serverPort.setEnabled(false);
            serverURL.setEnabled(false);
        }
        serverName.setText(server.getName());
        serverAPI.setText(server.getAPI());
        serverPort.setText(String.valueOf(server.getPort()));
        // An empty stored URL leaves the field as the layout inflated it.
        if (!StringUtils.isEmpty(server.getURL()))
            serverURL.setText(server.getURL());
        keystorePath.setText(server.getKeystoreLocation());
        keystorePassword.setText(server.getKeystorePassword());
        setTitle("Manage " + server.getName());

        Button saveButton = (Button) content.findViewById(R.id.buttonServerSave);
        saveButton.setOnClickListener(this);

        Button deleteButton = (Button) content.findViewById(R.id.buttonServerDelete);
        // A server that was never saved has nothing to delete, so the button is hidden.
        if (!server.isSaved()) {
            deleteButton.setVisibility(View.GONE);
        }
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion goes by database id and happens at once, with no confirmation step.
                LocalDatabase.getInstance(activity).deleteServer(server.getId());
                restartSettingsActivity();
            }
        });
    }

    /**
     * The duplicate-name check runs only for a new server or a renamed one. A saved server kept as
     * "A" skips it, while renaming it to "B" when "B" already exists shows a toast and saves
     * nothing.
     */
    @Override
    public void onClick(View view) {
        if (
                (!server.isSaved() || !server.getName().equals(serverName.getText().toString())) &&
                        LocalDatabase.getInstance(activity).containsServer(serverName.getText().toString())) {
            Toast.makeText(getContext(),
                    "Server name already exists, please try a different one", Toast.LENGTH_SHORT)
                    .show();
        } else {
            // Fields are copied into the server object before validation, so a failed isValid
            // check leaves the edited values in that object even though nothing is stored.
            server.setAPI(serverAPI.getText().toString());
            server.setName(serverName.getText().toString());
            // A port that is empty, contains non-digits, such as "-1", or is too big for an int
            // falls back to 80.
            if (StringUtils.isNumeric(serverPort.getText().toString())) {
                server.setPort(NumberUtils.toInt(serverPort.getText().toString(), 80));
            } else {
                server.setPort(80);
            }
            server.setURL(serverURL.getText().toString());
            // With SSL unticked, both keystore values are cleared to empty strings rather than
            // kept from before.
            if (toggleSSL.isChecked()) {
                server.setKeystoreLocation(keystorePath.getText().toString());
                server.setKeystorePassword(keystorePassword.getText().toString());
            } else {
                server.setKeystoreLocation("");
                server.setKeystorePassword("");
            }
            if (!server.isValid()) {
                Toast.makeText(getContext(), "Please fill in all the fields", Toast.LENGTH_SHORT).show();
                return;
            }
            LocalDatabase.getInstance(getOwnerActivity()).addOrUpdateServer(server);
            Toast.makeText(getContext(), "Saved " + server.getName(),
                    Toast.LENGTH_SHORT).show();
            restartSettingsActivity();
        }
    }

    /**
     * Starts a new SettingsActivity_ and finishes the passed activity, so that activity is not
     * left behind the new one on the back stack.
     */
    private void restartSettingsActivity() {
        Intent intent = new Intent(activity, SettingsActivity_.class);
        activity.startActivity(intent);
        activity.finish();
        SearchFragment.settingServersChanged = true;
        SabNzbdFragment.changedSabClient = true;
    }
}
