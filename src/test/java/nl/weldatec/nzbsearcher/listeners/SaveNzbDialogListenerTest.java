package nl.weldatec.nzbsearcher.listeners;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;

import nl.weldatec.nzbsearcher.StandInApp;
import nl.weldatec.nzbsearcher.ShownDialogs;
import nl.weldatec.nzbsearcher.model.SearchResultItem;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class SaveNzbDialogListenerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void saveWritesTheNzbIntoTheDownloadFolderAndWithoutAFolderShowsADialog() throws Exception {
        // The preference manager keeps the first preferences it is given; this test's come fresh.
        StandInApp.resetSingletons();
        StandInServers servers = StandInServers.start(0);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            prefs.edit().putString("downloadLocation", folder.getRoot().getPath()).commit();
            SearchResultItem item = new SearchResultItem();
            item.setTitle("Heat 1995 1080p BluRay");
            item.setLink(servers.url() + "/getnzb/1/Heat.1995.1080p.BluRay.nzb");
            item.setSize("8547123456");
            SaveNzbDialogListener listener = SaveNzbDialogListener_.getInstance_(activity).setActivity(activity).setDownloadResult(item);
            AlertDialog options = new AlertDialog.Builder(activity).create();

            listener.onClick(options, 0);
            ShownDialogs.await("Downloaded Heat 1995 1080p BluRay");
            assertTrue(FileUtils.readFileToString(new File(folder.getRoot(), "Heat 1995 1080p BluRay.nzb"), "UTF-8").contains("<nzb"));

            prefs.edit().putString("downloadLocation", "").commit();
            listener.onClick(options, 0);
            ShownDialogs.await("No download path specified");
        } finally {
            servers.stop();
        }
    }
}
