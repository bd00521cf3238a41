/*
 * Exercises LocalDatabase: servers keyed by name and type, searches that refer to a server and a
 * category, and video folders split by a boolean flag. setUp clears the singletons through
 * StandInApp.resetSingletons before calling getInstance with a freshly created Activity. Each test
 * therefore starts from a new database, whose server rows at that point are the four Newznab
 * defaults the first test checks.
 */
package nl.weldatec.nzbsearcher.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import nl.weldatec.nzbsearcher.StandInApp;
import nl.weldatec.nzbsearcher.model.AbstractServer;
import nl.weldatec.nzbsearcher.model.Category;
import nl.weldatec.nzbsearcher.model.CategoryAll;
import nl.weldatec.nzbsearcher.model.CustomServer;
import nl.weldatec.nzbsearcher.model.NewznabServer;
import nl.weldatec.nzbsearcher.model.SearchQuery;
import nl.weldatec.nzbsearcher.model.ServerType;
import nl.weldatec.nzbsearcher.utils.CategoryUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {
    private LocalDatabase database;

    @Before
    public void setUp() throws Exception {
        // the singleton outlives a test; each test gets a new database
        StandInApp.resetSingletons();
        // An Activity that has only passed onCreate serves as the Context.
        database = LocalDatabase.getInstance(Robolectric.buildActivity(Activity.class).create().get());
    }

    /**
     * Collects the names in list order, so the assertions also check the order getServers returns.
     */
    private static List<String> names(List<AbstractServer> servers) {
        List<String> names = new ArrayList<String>();
        for (AbstractServer server : servers) {
            names.add(server.getName());
        }
        return names;
    }

    @Test
    public void createStoresTheDefaultNewznabServers() {
        List<AbstractServer> servers = database.getServers(ServerType.NEWZNAB);
        // The order matters twice: the names are compared as a list, and servers.get(2) below
        // depends on the third default server.
        assertEquals(Arrays.asList("Nzb.su", "Nzbs.org", "Nzbs.in", "DogNzb.cr"), names(servers));
        assertEquals("https://www.nzbs.in:443", servers.get(2).getFullUrl());
        assertFalse(servers.get(0).isCustomServer());
        assertTrue(database.getServers(ServerType.SABNZBD).isEmpty());
    }

    @Test
    public void serversAreAddedUpdatedAndDeletedByType() {
        AbstractServer sab = new CustomServer(ServerType.SABNZBD);
        sab.setName("Sab");
        sab.setURL("http://127.0.0.1");
        sab.setAPI("key");
        sab.setKeystoreLocation("/keystore.bks");
        // Two routes into the table: a CustomServer filled by setters, and a NewznabServer built
        // with id -1, which getServer still finds afterwards.
        database.addOrUpdateServer(sab);
        database.addOrUpdateServer(new NewznabServer(-1, "Mine", "http://127.0.0.1", "k", 8080, true));

        AbstractServer stored = database.getServer("Sab", ServerType.SABNZBD);
        assertEquals(Arrays.asList("Sab"), names(database.getServers(ServerType.SABNZBD)));
        assertTrue(stored.isSaved() && stored.isCustomServer());
        // No port was set on the CustomServer, yet its full URL ends in :80.
        assertEquals("http://127.0.0.1:80 key /keystore.bks", stored.getFullUrl() + " " + stored.getAPI() + " " + stored.getKeystoreLocation());
        assertTrue(database.getServer("Mine", ServerType.NEWZNAB).isCustomServer());
        // containsServer finds SAB although the stored name is Sab, so this lookup ignores case.
        assertTrue(database.containsServer("SAB"));

        stored.setAPI("other");
        // stored carries the id the database gave it, so this call updates that row; the size
        // check of 1 shows no second row appeared.
        database.addOrUpdateServer(stored);
        assertEquals("other", database.getServer("Sab", ServerType.SABNZBD).getAPI());
        assertEquals(1, database.getServers(ServerType.SABNZBD).size());

        database.deleteServer(stored.getId());
        assertFalse(database.containsServer("Sab"));
        // After deletion getServer returns an object with isSaved false rather than null, so
        // callers test isSaved.
        assertFalse(database.getServer("Sab", ServerType.SABNZBD).isSaved());
    }

    @Test
    public void aSearchIsStoredOnceAndSearchesAreListedNewestFirst() throws Exception {
        Category hd = new Category("5040", "HD", new ArrayList<Category>());
        // Writes the category tree under the server name, so getSearches can report HD as the name
        // of the second search's category.
        CategoryUtility.saveCategoriesToFile(new Gson(), Arrays.asList(new Category("5000", "TV", Arrays.asList(hd))), "Nzb.su");
        AbstractServer server = database.getServer("Nzb.su", ServerType.NEWZNAB);

        assertTrue(database.addSearch(new SearchQuery(-1, "heat", server, new CategoryAll())) > 0);
        // The same text, server and category again returns -1, so a duplicate search is refused.
        assertEquals(-1, database.addSearch(new SearchQuery(-1, "heat", server, new CategoryAll())));
        assertTrue(database.addSearch(new SearchQuery(-1, "alien", server, hd)) > 0);

        // Newest first: alien, added last, is at index 0.
        List<SearchQuery> searches = database.getSearches();
        assertEquals("alien HD", searches.get(0).getQuery() + " " + searches.get(0).getCategory().getName());
        assertEquals("heat All", searches.get(1).getQuery() + " " + searches.get(1).getCategory().getName());
        assertEquals("http://www.nzb.su:80", searches.get(1).getServer().getFullUrl());
        // updateShowName takes the search id as a String.
        assertTrue(database.updateShowName(String.valueOf(searches.get(1).getId()), "Heat"));

        database.deleteSearch(searches.get(0).getId());
        assertEquals(1, database.getSearches().size());
    }

    @Test
    public void videoFoldersAreListedByKindAndDeleted() {
        database.addVideoFolder("/b", false);
        database.addVideoFolder("/a", false);
        // The flag true keeps this folder in a separate list from the two added with false; a
        // positive return means it was stored.
        assertTrue(database.addVideoFolder("//nas/films", true) > 0);
        // The folders come back sorted by path: /a comes before /b, though /b was added first.
        assertEquals(Arrays.asList("/a", "/b"), database.getVideoFolders(false));

        database.deleteVideoFolder("/a");
        assertEquals(Collections.singletonList("/b"), database.getVideoFolders(false));
        assertEquals(Collections.singletonList("//nas/films"), database.getVideoFolders(true));
    }
}
