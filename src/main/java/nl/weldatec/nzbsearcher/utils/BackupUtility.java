/*
 * Backup and restore both work on two files in one folder: a raw copy of the database file and a
 * Java-serialized HashMap of the default shared preferences. Each copy reopens the database in a
 * finally block, so a failed copy still leaves it usable. Restore reads the preferences backup
 * before touching anything, so a missing or unreadable backup fails without changing the app's
 * data.
 */
package nl.weldatec.nzbsearcher.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import nl.weldatec.nzbsearcher.database.LocalDatabase;

import org.apache.commons.io.FileUtils;

/**
 * Backs up the database file and the default shared preferences to "Nzb Searcher/backup" on
 * external storage, and restores them from there. The database is closed while its file is copied,
 * and the preferences go through the preferences themselves, so the running app sees what was
 * restored at once.
 */
public class BackupUtility {
    private static final String PREFERENCES = "preferences";

    private static File getBackupFolder() {
        return new File(Environment.getExternalStorageDirectory(), "Nzb Searcher/backup");
    }

    public static void backupData(Activity activity) throws IOException {
        LocalDatabase database = LocalDatabase.getInstance(activity);
        // The database is closed before copying so that the file is not being written while it is
        // read.
        database.close();
        try {
            // copyFile creates the backup folder when it does not exist yet and overwrites an
            // earlier backup.
            FileUtils.copyFile(activity.getDatabasePath(LocalDatabase.DATABASE_NAME), new File(getBackupFolder(), LocalDatabase.DATABASE_NAME));
        } finally {
            database.open();
        }
        ObjectOutputStream out = new ObjectOutputStream(FileUtils.openOutputStream(new File(getBackupFolder(), PREFERENCES)));
        try {
            // getAll is copied into a HashMap, a Serializable type, before it is written.
            out.writeObject(new HashMap<String, Object>(PreferenceManager.getDefaultSharedPreferences(activity).getAll()));
        } finally {
            out.close();
        }
    }

    @SuppressWarnings("unchecked")
    public static void restoreData(Activity activity) throws IOException {
        Map<String, String> preferences;
        ObjectInputStream in = new ObjectInputStream(FileUtils.openInputStream(new File(getBackupFolder(), PREFERENCES)));
        try {
            preferences = (Map<String, String>) in.readObject();
        } catch (ClassNotFoundException e) {
            // Wrapped so that callers handle a single IOException for any unreadable backup.
            throw new IOException(e);
        } finally {
            in.close();
        }
        LocalDatabase database = LocalDatabase.getInstance(activity);
        database.close();
        try {
            // The database file is replaced while the database is closed; open then reads the
            // restored file.
            FileUtils.copyFile(new File(getBackupFolder(), LocalDatabase.DATABASE_NAME), activity.getDatabasePath(LocalDatabase.DATABASE_NAME));
        } finally {
            database.open();
        }
        // clear drops settings missing from the backup, so afterwards the preferences hold exactly
        // the backed-up keys.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit().clear();
        // the app's settings are all strings
        for (Map.Entry<String, String> preference : preferences.entrySet()) {
            editor.putString(preference.getKey(), preference.getValue());
        }
        // commit writes synchronously, so the settings are stored before restoreData returns.
        editor.commit();
    }
}
