/*
 * Opens a writable SQLite database from the constructor and builds its tables from databaseMap
 * when SQLite creates the file. The constructor fills the map first because getWritableDatabase
 * calls onCreate on a new file, and onCreate reads the map. createTables can be called again
 * later, since every statement uses IF NOT EXISTS.
 */
package nl.weldatec.android.customframework.database;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * SQLite helper whose schema is databaseMap: table name to its columns (column name to type).
 * Subclasses fill the map in createDatabaseMap, which runs before the database is opened; the
 * tables are made in onCreate and again, where missing, in createTables.
 */
public abstract class AbstractDatabase extends SQLiteOpenHelper {

    /**
     * A LinkedHashMap, so tables are created, and their columns listed, in the order the subclass
     * puts them in.
     */
    protected Map<String, Map<String, String>> databaseMap = new LinkedHashMap<String, Map<String, String>>();
    protected SQLiteDatabase database;
    protected Activity activity;

    public AbstractDatabase(Activity activity, String name, int version) {
        super(activity, name, null, version);
        this.activity = activity;
        createDatabaseMap();
        open();
    }

    /**
     * Opens the database, also again after close(), e.g. once its file has been replaced.
     */
    public void open() {
        database = getWritableDatabase();
    }

    public abstract void createDatabaseMap();

    /**
     * Adds the columns that came after the first schema to tables that already exist.
     */
    protected abstract void addAdditionalUpdatedColumns(SQLiteDatabase database);

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createTables(sqLiteDatabase);
    }

    /**
     * Creates every table of databaseMap that does not exist yet, then adds the later columns.
     */
    protected void createTables(SQLiteDatabase sqLiteDatabase) {
        for (Map.Entry<String, Map<String, String>> table : databaseMap.entrySet()) {
            StringBuilder columns = new StringBuilder();
            for (Map.Entry<String, String> column : table.getValue().entrySet()) {
                if (columns.length() > 0) {
                    columns.append(", ");
                }
                // Each column becomes "name type"; e.g. {"id": "INTEGER PRIMARY KEY", "Name":
                // "TEXT"} gives "id INTEGER PRIMARY KEY, Name TEXT".
                columns.append(column.getKey()).append(' ').append(column.getValue());
            }
            sqLiteDatabase.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s (%s)", table.getKey(), columns));
        }
        // Runs after the loop so that the tables it alters exist.
        addAdditionalUpdatedColumns(sqLiteDatabase);
    }
}
