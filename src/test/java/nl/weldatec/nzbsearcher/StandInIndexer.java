package nl.weldatec.nzbsearcher;

import android.app.Activity;

import java.lang.reflect.Field;

import nl.weldatec.nzbsearcher.database.CustomPreferenceManager;
import nl.weldatec.nzbsearcher.database.LocalDatabase;
import nl.weldatec.nzbsearcher.model.NewznabServer;

import org.robolectric.Robolectric;

import standin.StandInServers;

/**
 * A fresh database and preferences (their singletons outlive a test) holding one newznab server,
 * SERVER, on the stand-in indexer of stubs/, which this starts.
 */
public final class StandInIndexer {
    public static final String SERVER = "Stand-in";

    public static StandInServers start(String apiKey) throws Exception {
        Field database = LocalDatabase.class.getDeclaredField("myDatabase");
        database.setAccessible(true);
        if (database.get(null) != null) {
            ((LocalDatabase) database.get(null)).close();
        }
        database.set(null, null);
        Field preferences = CustomPreferenceManager.class.getDeclaredField("instance");
        preferences.setAccessible(true);
        preferences.set(null, null);
        StandInServers servers = StandInServers.start(0);
        LocalDatabase.getInstance(Robolectric.buildActivity(Activity.class).create().get())
                .addServer(new NewznabServer(-1, SERVER, "http://127.0.0.1", apiKey, servers.port(), true));
        return servers;
    }
}
