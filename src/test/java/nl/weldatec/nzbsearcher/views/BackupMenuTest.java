/*
 * Checks through the UI that a server setting survives a backup and restore. It stores the API key
 * "key" on the Nzb.su newznab server and taps the first row of the extra menu, expecting a dialog
 * titled "Success!". It then changes the key to "changed", taps the second row and confirms the
 * dialog. Finally it expects the database to hold "key" again.
 */
package nl.weldatec.nzbsearcher.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.ListView;

import nl.weldatec.nzbsearcher.R;
import nl.weldatec.nzbsearcher.StandInApp;
import nl.weldatec.nzbsearcher.activities.MainActivity;
import nl.weldatec.nzbsearcher.database.LocalDatabase;
import nl.weldatec.nzbsearcher.model.AbstractServer;
import nl.weldatec.nzbsearcher.model.ServerType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BackupMenuTest {

    @Test
    public void aServerChangedAfterABackupIsBackAsItWasAfterARestore() throws Exception {
        // This runs before the activity is built, so the activity and LocalDatabase.getInstance
        // start from StandInApp's reset state.
        StandInApp.resetSingletons();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocalDatabase database = LocalDatabase.getInstance(main);
        AbstractServer server = database.getServer("Nzb.su", ServerType.NEWZNAB);
        server.setAPI("key");
        database.addOrUpdateServer(server);
        ListView extraMenu = (ListView) main.findViewById(R.id.listViewMenuExtra);
        extraMenu.performItemClick(null, 0, 0);
        assertEquals("Success!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        server.setAPI("changed");
        database.addOrUpdateServer(server);
        extraMenu.performItemClick(null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This runs whatever the confirm click posted to the main looper, so it finishes before
        // the key is read back.
        ShadowLooper.idleMainLooper();
        // The key is read through a fresh getServer lookup, not the held server object, whose key
        // was set to "changed" in memory.
        assertEquals("key", database.getServer("Nzb.su", ServerType.NEWZNAB).getAPI());
    }
}
