/*
 * Checks Utility's error paths. saveNzbFile refuses a title that would place the file outside the
 * chosen folder. Utility_'s SABnzbd calls show error dialogs for a refused key and for a server
 * that no longer answers. The constructor starts the servers and points the item at an nzb link on
 * them, and stop shuts them down after each test.
 */
package nl.weldatec.nzbsearcher.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.io.File;
import java.io.IOException;

import nl.weldatec.nzbsearcher.ShownDialogs;
import nl.weldatec.nzbsearcher.model.DownloadResult;
import nl.weldatec.nzbsearcher.model.SearchResultItem;
import nl.weldatec.nzbsearcher.model.sabnzbd.SabNzbdServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {
    private final StandInServers servers;
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Utility_ utility = Utility_.getInstance_(activity);
    private final SearchResultItem item = new SearchResultItem();

    /**
     * JUnit builds a new instance for every test, so each test gets its own servers.
     */
    public UtilityTest() throws Exception {
        servers = StandInServers.start(0);
        item.setTitle("Heat 1995 1080p BluRay");
        item.setLink(servers.url() + "/getnzb/1/Heat.1995.1080p.BluRay.nzb");
    }

    @After
    public void stop() {
        servers.stop();
    }

    @Test
    public void aTitleThatLeavesTheFolderIsNotSaved() throws Exception {
        File folder = new File(activity.getFilesDir(), "downloads");
        folder.mkdirs();
        item.setTitle("../escaped");
        try {
            // The title "../escaped" would resolve to escaped.nzb in the files directory, one
            // level above the folder.
            Utility.saveNzbFile(new DownloadResult(new byte[]{1}, item), folder.getPath(), activity);
            fail();
        } catch (IOException expected) {
            // The save threw IOException, and no file was written outside the folder.
            assertFalse(new File(activity.getFilesDir(), "escaped.nzb").exists());
        }
    }

    private SabNzbdServer sab(String key, int port) {
        return new SabNzbdServer(1, "sab", "http://127.0.0.1", key, port, null, null);
    }

    @Test
    public void aWrongKeyAndAnUnreachableServerEndInErrorDialogs() throws Exception {
        // A refused key ends in the "SabNzbd error" dialog with the server's message.
        utility.addToSabNzbd(activity, sab("wrongkey", servers.port()), "tv", item);
        assertEquals("API Key Incorrect", shadowOf(ShownDialogs.await("SabNzbd error")).getMessage().toString());

        // The port is kept before stopping the servers, so the next call targets a port where
        // nothing answers.
        int port = servers.port();
        servers.stop();
        // The callback does nothing, since only the error dialog is expected.
        utility.getSabNzbdCategories(sab(StandInServers.SABNZBD_API_KEY, port), activity, chosen -> { });
        assertEquals("Could not reach the server, are you sure you inserted the correct URL and that the server is reachable?",
                shadowOf(ShownDialogs.await("An error has occured")).getMessage().toString());
    }
}
