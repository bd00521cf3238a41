/*
 * Starts StandInServers on a free port, clears the LocalDatabase and CustomPreferenceManager
 * singletons and opens a new database through a fresh activity. Tests then add servers and
 * settings, and can query the server behind sabnzbdUrl directly.
 */
package nl.weldatec.nzbsearcher;

import android.app.Activity;
import android.preference.PreferenceManager;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import nl.weldatec.nzbsearcher.database.CustomPreferenceManager;
import nl.weldatec.nzbsearcher.database.LocalDatabase;
import nl.weldatec.nzbsearcher.model.sabnzbd.SabNzbdServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServers;

/**
 * The stand-in servers on 127.0.0.1 and fresh app singletons (they outlive a test), with the
 * database and settings that tests point at the stand-ins.
 */
public final class StandInApp {
    public final StandInServers servers;
    public final LocalDatabase database;

    public StandInApp() throws Exception {
        servers = StandInServers.start(0);
        // The reset must come before getInstance, or getInstance would return the database left by
        // an earlier test.
        resetSingletons();
        database = LocalDatabase.getInstance(Robolectric.buildActivity(Activity.class).create().get());
    }

    /** The database and the preferences are process-wide singletons; this starts both afresh. */
    public static void resetSingletons() throws Exception {
        // Reflection reaches the private static fields that hold the singletons; get(null) and
        // set(null, ...) work because the fields are static.
        Field db = LocalDatabase.class.getDeclaredField("myDatabase");
        db.setAccessible(true);
        // An open database is closed before its reference is dropped.
        if (db.get(null) != null) {
            ((LocalDatabase) db.get(null)).close();
        }
        db.set(null, null);
        Field prefs = CustomPreferenceManager.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    public void addSab(String name, String key) {
        database.addServer(new SabNzbdServer(-1, name, "http://127.0.0.1", key, servers.port(), null, null));
    }

    public void set(String key, String value) {
        // commit writes synchronously, so the value is in place before the next step reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, value).commit();
    }

    /** The stand-in SABnzbd's answer to the query, read past the app. */
    public String sab(String query) throws Exception {
        // The JSON answer is read whole as UTF-8, and try-with-resources closes the stream.
        try (InputStream in = new URL(servers.sabnzbdUrl() + "/api?output=json&apikey=" + StandInServers.SABNZBD_API_KEY + "&" + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
