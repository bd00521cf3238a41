/*
 * Checks that SaveNzbDialogListener refuses to save a result when no download folder is set,
 * showing the "No download path specified" dialog instead. The item points at an nzb link on a
 * StandInServers instance, and that instance is stopped in finally even when the wait fails.
 */
package nl.weldatec.nzbsearcher.listeners;

import android.app.Activity;
import android.app.AlertDialog;

import nl.weldatec.nzbsearcher.StandInApp;
import nl.weldatec.nzbsearcher.ShownDialogs;
import nl.weldatec.nzbsearcher.model.SearchResultItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class SaveNzbDialogListenerTest {
    @Test
    public void saveWithoutADownloadFolderShowsADialog() throws Exception {
        // The preference manager keeps the first preferences it is given; this test's come fresh.
        StandInApp.resetSingletons();
        // Port 0 lets the server pick a free port, which servers.url() then reports.
        StandInServers servers = StandInServers.start(0);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            SearchResultItem item = new SearchResultItem();
            item.setTitle("Heat 1995 1080p BluRay");
            item.setLink(servers.url() + "/getnzb/1/Heat.1995.1080p.BluRay.nzb");
            item.setSize("8547123456");
            // The listener must have both the activity and the item set before onClick reads them.
            SaveNzbDialogListener listener = SaveNzbDialogListener_.getInstance_(activity).setActivity(activity).setResultItem(item);
            // An empty dialog and index 0 are enough to trigger the save.
            listener.onClick(new AlertDialog.Builder(activity).create(), 0);
            ShownDialogs.await("No download path specified");
        } finally {
            servers.stop();
        }
    }
}
