package nl.weldatec.nzbsearcher.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import nl.weldatec.nzbsearcher.ShownDialogs;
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

    public UtilityTest() throws Exception {
        servers = StandInServers.start(0);
        item.setTitle("Heat 1995 1080p BluRay");
        item.setLink(servers.url() + "/getnzb/1/Heat.1995.1080p.BluRay.nzb");
    }

    @After
    public void stop() {
        servers.stop();
    }

    private SabNzbdServer sab(String key, int port) {
        return new SabNzbdServer(1, "sab", "http://127.0.0.1", key, port, null, null);
    }

    @Test
    public void aWrongKeyAndAnUnreachableServerEndInErrorDialogs() throws Exception {
        utility.addToSabNzbd(activity, sab("wrongkey", servers.port()), "tv", item);
        assertEquals("API Key Incorrect", shadowOf(ShownDialogs.await("SabNzbd error")).getMessage().toString());

        int port = servers.port();
        servers.stop();
        utility.getSabNzbdCategories(sab(StandInServers.SABNZBD_API_KEY, port), activity, chosen -> { });
        assertEquals("Could not reach the server, are you sure you inserted the correct URL and that the server is reachable?",
                shadowOf(ShownDialogs.await("An error has occured")).getMessage().toString());
    }
}
