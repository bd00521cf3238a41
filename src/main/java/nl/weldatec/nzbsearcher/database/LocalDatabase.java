/*
 * Keeps the app's SQLite data in three tables (saved searches, video folders and servers) behind a
 * process-wide singleton. createDatabaseMap declares the table layouts and hands them to the base
 * class through databaseMap. A new database is seeded with four Newznab servers, and
 * addAdditionalUpdatedColumns adds newer columns to older databases. Servers are stored with a
 * Type name and rebuilt as AbstractServer subclasses. Saved searches get their category resolved
 * through CategoryUtility and their server through getServer. Most write failures show an error
 * dialog and return -1 instead of throwing.
 */
package nl.weldatec.nzbsearcher.database;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import nl.weldatec.android.customframework.database.AbstractDatabase;
import nl.weldatec.android.customframework.utils.DialogCreator;
import nl.weldatec.nzbsearcher.model.AbstractServer;
import nl.weldatec.nzbsearcher.model.Category;
import nl.weldatec.nzbsearcher.model.CategoryAll;
import nl.weldatec.nzbsearcher.model.NewznabServer;
import nl.weldatec.nzbsearcher.model.SearchQuery;
import nl.weldatec.nzbsearcher.model.ServerType;
import nl.weldatec.nzbsearcher.model.sabnzbd.SabNzbdServer;
import nl.weldatec.nzbsearcher.utils.CategoryUtility;

import org.apache.commons.lang3.StringUtils;

public class LocalDatabase extends AbstractDatabase {

    public static final String DATABASE_NAME = "NzbSearcher.db";
    private static final int DATABASE_VERSION = 5;
    private static LocalDatabase myDatabase;

    private LocalDatabase(Activity activity) {
        super(activity, DATABASE_NAME, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The callback's handle is stored before seeding so that addServer, which writes through
        // the database field, targets the database being created.
        super.onCreate(sqLiteDatabase);
        this.database = sqLiteDatabase;
        addDefaultServers();
    }

    private void addDefaultServers() {
        // Each default is a non-custom Newznab entry with an empty API key and id -1; addServer
        // does not write the id, so the insert assigns a new one.
        NewznabServer server = new NewznabServer(-1, "Nzb.su", "http://www.nzb.su", "", 80, false);
        addServer(server);
        NewznabServer nzbsOrg = new NewznabServer(-1, "Nzbs.org", "http://www.nzbs.org", "", 80, false);
        addServer(nzbsOrg);
        NewznabServer nzbsIn = new NewznabServer(-1, "Nzbs.in", "https://www.nzbs.in", "", 443, false);
        addServer(nzbsIn);
        NewznabServer dogNzb = new NewznabServer(-1, "DogNzb.cr", "http://www.dognzb.cr", "", 80, false);
        addServer(dogNzb);
    }


    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Any version increase takes the same createTables path, and no per-version migration
        // steps exist here.
        if (oldVersion < newVersion) {
            createTables(sqLiteDatabase);
        }
    }

    @Override
    public void createDatabaseMap() {
        // LinkedHashMap keeps the columns in the order they are declared here.
        LinkedHashMap<String, String> searches = new LinkedHashMap<>();
        searches.put("ID", "INTEGER PRIMARY KEY");
        searches.put("SearchQuery", "TEXT");
        searches.put("CategoryId", "TEXT");
        searches.put("ServerName", "TEXT");
        searches.put("ShowName", "TEXT");

        LinkedHashMap<String, String> folders = new LinkedHashMap<>();
        folders.put("ID", "INTEGER PRIMARY KEY");
        folders.put("Path", "TEXT");
        folders.put("NetworkFolder", "BIT");

        LinkedHashMap<String, String> servers = new LinkedHashMap<>();
        servers.put("ID", "INTEGER PRIMARY KEY");
        servers.put("Name", "TEXT");
        servers.put("URL", "TEXT");
        servers.put("API", "TEXT");
        servers.put("Port", "INTEGER");
        servers.put("CustomServer", "BIT");
        servers.put("Type", "TEXT");
        servers.put("KeystoreLocation", "TEXT");
        servers.put("KeystorePassword", "TEXT");


        // Each key put into databaseMap is a table name mapped to its column definitions.
        databaseMap.put("Searches", searches);
        databaseMap.put("VideoFolders", folders);
        databaseMap.put("Servers", servers);
    }

    @Override
    protected void addAdditionalUpdatedColumns(SQLiteDatabase database) {
        // Fresh databases already get these columns from createDatabaseMap, and these calls bring
        // databases created before them up to the same layout. addColumn turns each call into a
        // no-op when the column already exists.
        addColumn(database,"Servers", "KeystoreLocation", "TEXT");
        addColumn(database,"Servers", "KeystorePassword", "TEXT");
        addColumn(database,"Searches", "ShowName", "TEXT");
    }

    private void addColumn(SQLiteDatabase database,String table, String column, String type) {
        // The probe query fails when the column is missing, and any exception from it is taken to
        // mean the column must be added. Table, column and type are formatted straight into the
        // SQL, so they must be fixed names from code.
        try {
            //try to query the new column, we only want to add it if it does not already exist
            database.query(false, table, new String[]{column}, null, null, null, null, null, null).close();
        } catch (Exception e) {
            database.execSQL(String.format("ALTER TABLE %s ADD %s %s", table, column, type));
        }
    }


    private void dropTable(String table) {
        database.execSQL("drop table " + table);
    }


    public long addServer(AbstractServer server) {
        long result;
        try {
            // ID is not written, so SQLite assigns the row ID that insert returns, or insert
            // returns -1 when it reports failure.
            ContentValues initialValues = new ContentValues();
            initialValues.put("Name", server.getName());
            initialValues.put("Port", server.getPort());
            initialValues.put("API", server.getAPI());
            initialValues.put("URL", server.getURL());
            // Type stores the ServerType name, the value getServers filters on.
            initialValues.put("Type", server.getType().getName());
            initialValues.put("KeystoreLocation", server.getKeystoreLocation());
            initialValues.put("KeystorePassword", server.getKeystorePassword());
            // Only Newznab rows get a CustomServer value, other types leave the column unset, and
            // only the Newznab reader looks at it.
            if (server.getType() == ServerType.NEWZNAB) {
                initialValues.put("CustomServer", server.isCustomServer() ? 1 : 0);
            }
            result = database.insert("Servers", null, initialValues);
        } catch (Exception e) {
            DialogCreator.buildErrorDialog(activity, e, "Could not add server to the database").show();
            result = -1;
        }
        return result;
    }


    public void addOrUpdateServer(AbstractServer server) {
        // isSaved chooses between an update by id and a fresh insert, and the update leaves Type
        // and CustomServer unchanged.
        if (server.isSaved()) {
            try {
                ContentValues updateValues = new ContentValues();
                updateValues.put("Name",server.getName());
                updateValues.put("Port",server.getPort());
                updateValues.put("API",server.getAPI());
                updateValues.put("URL",server.getURL());
                updateValues.put("KeystoreLocation", server.getKeystoreLocation());
                updateValues.put("KeystorePassword", server.getKeystorePassword());
                // SQLite column names are case-insensitive, so "id" matches the ID column.
                String whereClause = "id=?";
                String[] whereArgs = {String.valueOf(server.getId())};
                database.update("Servers", updateValues, whereClause, whereArgs);
            } catch (Exception e) {
                DialogCreator.buildErrorDialog(activity, e, "Could not update the server").show();
            }
        } else {
            addServer(server);
        }
    }

    public List<AbstractServer> getServers(ServerType serverType) {
        Cursor cursor;
        int id;
        String name;
        int port;
        String URL;
        String API;
        String keystoreLocation, keystorePassword;
        // Columns are read by position with the running index i, so the read order below must
        // match this SELECT list.
        cursor = database.rawQuery("SELECT ID, Name, URL, API, Port, KeystoreLocation, KeystorePassword, CustomServer FROM Servers" +
                " WHERE Type = ?", new String[]{serverType.getName()});
        List<AbstractServer> servers = new ArrayList<>();
        while (cursor.moveToNext()) {
            int i = 0;
            // Rows are built only for the two handled types; for any other type nothing is added
            // and the list comes back empty.
            if (serverType == ServerType.NEWZNAB) {
                id = cursor.getInt(i++);
                name = cursor.getString(i++);
                URL = cursor.getString(i++);
                API = cursor.getString(i++);
                port = cursor.getInt(i++);
                keystoreLocation = cursor.getString(i++);
                keystorePassword = cursor.getString(i++);
                // CustomServer is stored as 1 or 0, and any value other than 1 counts as not
                // custom.
                boolean customServer = cursor.getInt(i++) == 1;
                servers.add(new NewznabServer(id, name, URL, API, port, keystoreLocation, keystorePassword, customServer));
            } else if (serverType == ServerType.SABNZBD) {
                id = cursor.getInt(i++);
                name = cursor.getString(i++);
                URL = cursor.getString(i++);
                API = cursor.getString(i++);
                port = cursor.getInt(i++);
                keystoreLocation = cursor.getString(i++);
                keystorePassword = cursor.getString(i++);
                servers.add(new SabNzbdServer(id, name, URL, API, port, keystoreLocation, keystorePassword));
            }
        }
        cursor.close();

        return servers;
    }

    public AbstractServer getServer(String name, ServerType serverType) {
        Cursor cursor;
        int id;
        int port;
        String URL;
        String API;
        String keystoreLocation, keystorePassword;
        // The lookup matches Name only, with SQLite's default case-sensitive comparison, and
        // ignores Type; serverType only picks which object the first matching row becomes. For
        // example, asking with SABNZBD for a name stored as a Newznab row returns a SabNzbdServer
        // built from that row.
        cursor = database.rawQuery("SELECT ID, Name, URL, API, Port, KeystoreLocation, KeystorePassword, CustomServer FROM Servers WHERE" +
                " Name = ?", new String[]{name});
        if (cursor.moveToNext()) {
            int i = 0;
            if (serverType == ServerType.NEWZNAB) {
                id = cursor.getInt(i++);
                name = cursor.getString(i++);
                URL = cursor.getString(i++);
                API = cursor.getString(i++);
                port = cursor.getInt(i++);
                keystoreLocation = cursor.getString(i++);
                keystorePassword = cursor.getString(i++);
                boolean customServer = cursor.getInt(i++) == 1;
                cursor.close();
                return new NewznabServer(id, name, URL, API, port, keystoreLocation, keystorePassword, customServer);
            } else if (serverType == ServerType.SABNZBD) {
                id = cursor.getInt(i++);
                name = cursor.getString(i++);
                URL = cursor.getString(i++);
                API = cursor.getString(i++);
                port = cursor.getInt(i++);
                keystoreLocation = cursor.getString(i++);
                keystorePassword = cursor.getString(i++);
                cursor.close();
                return new SabNzbdServer(id, name, URL, API, port, keystoreLocation, keystorePassword);
            }
        }
        cursor.close();

        // With no matching row, or a type other than the two handled, the result is a Newznab
        // server with id -1 and the requested name, because name is only reassigned inside the
        // branches.
        return new NewznabServer(-1, name, true);
    }

    public boolean containsServer(String serverName) {
        Cursor cursor;
        boolean exists;
        cursor = database.rawQuery("SELECT ID FROM Servers " +
                "WHERE Name = ? COLLATE NOCASE", new String[]{serverName});
        exists = cursor.moveToNext();
        cursor.close();

        return exists;
    }

    public void deleteServer(int id) {
        // The id is a bound argument, and deleting an id that is not present changes nothing.
        database.execSQL("DELETE FROM Servers WHERE ID = ?", new String[]{String.valueOf(id)});
    }

    public static LocalDatabase getInstance(Activity activity) {
        // Only the first Activity passed is handed to the base class, and later calls return the
        // same object whatever activity they pass.
        if (myDatabase == null) {
            myDatabase = new LocalDatabase(activity);
        }

        return myDatabase;
    }

    public long addSearch(SearchQuery searchQuery) {
        // A search that duplicates an existing query, category id and server name is skipped and
        // the method returns -1. getCategory and getServer must not return null. ShowName is not
        // written here, so new rows start without it.
        if (!containsSearch(searchQuery.getQuery(), searchQuery.getCategory().getId(), searchQuery.getServer().getName())) {
            try {
                ContentValues initialValues = new ContentValues();
                initialValues.put("SearchQuery", searchQuery.getQuery());
                initialValues.put("CategoryId", searchQuery.getCategory().getId());
                initialValues.put("ServerName", searchQuery.getServer().getName());
                long result = database.insert("Searches", null, initialValues);
                Toast.makeText(activity, String.format("Added %s to your searches", searchQuery.getQuery()), Toast.LENGTH_SHORT).show();
                return result;
            } catch (Exception e) {
                DialogCreator.buildErrorDialog(activity, e, "Could not add search to the database").show();
            }
        }
        return -1;

    }

    public List<SearchQuery> getSearches() {
        String query = "SELECT ID, SearchQuery, ServerName, CategoryId FROM Searches";
        Cursor cursor;
        int id;
        cursor = database.rawQuery(query, new String[]{});
        List<SearchQuery> searches = new ArrayList<>();
        while (cursor.moveToNext()) {
            int i = 0;
            id = cursor.getInt(i++);
            String search = cursor.getString(i++);
            String serverName = cursor.getString(i++);
            String categoryId = cursor.getString(i++);
            Category category = new CategoryAll();
            // A null or empty category id means all categories and needs no lookup; otherwise
            // CategoryUtility resolves the id for that server name.
            if (!StringUtils.isEmpty(categoryId)) {
                try {
                    category = CategoryUtility.getCategoryById(serverName, categoryId);
                } catch (IOException e) {
                    //if this fails, we should just continue to the next search
                    DialogCreator.buildErrorDialog(activity, e, "Could not find the category of " + search + ", try force downloading the categories by pressing menu-> force download").show();
                    // A failed lookup drops only this row from the result, after its error dialog.
                    continue;
                }
            }

            // Servers are always resolved as Newznab, so a name with no stored row yields the id
            // -1 server from getServer.
            AbstractServer server = getServer(serverName, ServerType.NEWZNAB);
            searches.add(new SearchQuery(id, search, server, category));
        }
        cursor.close();
        // Sorting by the natural order of SearchQuery and then reversing gives that order
        // descending.
        Collections.sort(searches);
        Collections.reverse(searches);
        return searches;
    }

    public void deleteSearch(int searchId) {
        // The id is an int, so it goes into the SQL as plain digits.
        String QUERY = "DELETE FROM Searches WHERE ID = " + searchId;
        database.execSQL(QUERY);
    }

    public boolean containsSearch(String searchQuery, String categoryId, String serverName) {
        Cursor cursor;
        boolean exists;
        cursor = database.rawQuery("SELECT ID FROM Searches " +
                "WHERE SearchQuery = ? AND CategoryId = ? AND ServerName = ? COLLATE NOCASE", new String[]{searchQuery, categoryId, serverName});
        exists = cursor.moveToNext();
        cursor.close();
        return exists;
    }

    public List<String> getVideoFolders(boolean network) {
        // The flag is stored as 1 or 0, matching addVideoFolder, and the list comes back in
        // ascending path order.
        String query = String.format("SELECT Path FROM VideoFolders WHERE NetworkFolder = %d ORDER BY Path ASC",
                network ? 1 : 0);
        Cursor cursor = database.rawQuery(query, new String[]{});

        List<String> videoFolders = new ArrayList<>();
        while (cursor.moveToNext()) {
            String folder = cursor.getString(0);
            videoFolders.add(folder);
        }
        cursor.close();
        return videoFolders;
    }

    public long addVideoFolder(String videoFolder, boolean network) {
        long result;
        try {
            ContentValues initialValues = new ContentValues();
            initialValues.put("Path", videoFolder);
            initialValues.put("NetworkFolder", network ? 1 : 0);
            // There is no duplicate check, so the same path can be inserted more than once.
            result = database.insert("VideoFolders", null, initialValues);
        } catch (Exception e) {
            DialogCreator.buildErrorDialog(activity, e, "Could not add folder to the database").show();
            result = -1; //fallback when we could not insert the new record
        }
        return result;
    }

    public void deleteVideoFolder(String videoFolder) {
        try {
            String selectQuery = "SELECT ID FROM VideoFolders WHERE Path = ?";
            Cursor cursor = database.rawQuery(selectQuery, new String[]{videoFolder});

            // Only the first row with this path is deleted, so a path stored twice needs two
            // calls, and an unknown path does nothing.
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(0);
                String QUERY = String.format("DELETE FROM VideoFolders WHERE ID = %d", id);
                database.execSQL(QUERY);
            }
            cursor.close();
        } catch (Exception e) {
            DialogCreator.buildErrorDialog(activity, e, "Could not delete the video folder").show();
        }
    }

    public void clearSearches() {
        try {
            String QUERY = String.format("DELETE FROM Searches");
            database.execSQL(QUERY);
        } catch (Exception e) {
            DialogCreator.buildErrorDialog(activity, e, "Could not delete all searches").show();
        }
    }


    public void clearServers() {
        try {
            // This also removes the default servers, which are only added when the database is
            // first created.
            String QUERY = String.format("DELETE FROM Servers");
            database.execSQL(QUERY);
        } catch (Exception e) {
            DialogCreator.buildErrorDialog(activity, e, "Could not delete all servers").show();
        }
    }

    public boolean updateShowName(String id, String newShowName) {
        try {
            String QUERY = "UPDATE Searches SET ShowName = ? WHERE ID = ?";
            // The method returns true whenever execSQL does not throw, including when no search
            // has this id, since execSQL reports no count of affected rows.
            database.execSQL(QUERY, new String[]{newShowName, id});
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
