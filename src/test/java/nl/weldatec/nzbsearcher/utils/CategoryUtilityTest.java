/*
 * Saves a two-level category tree under the server name "Indexer", reads it back, and checks
 * lookups on it. Categories are found by id at either level and by name under a parent; name lists
 * start with "All"; an unknown id or a deleted file fails; and getCategory combines the main
 * category's name with the child spinner's selection. Every test starts from the tree saved and
 * reloaded in setUp.
 */
package nl.weldatec.nzbsearcher.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.gson.Gson;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.weldatec.nzbsearcher.model.Category;
import nl.weldatec.nzbsearcher.model.CategoryAll;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CategoryUtilityTest {
    private List<Category> categories;

    @Before
    public void setUp() throws IOException {
        Category tv = new Category("5000", "TV", Arrays.asList(new Category("5040", "HD", new ArrayList<Category>()),
                new Category("5030", "SD", new ArrayList<Category>())));
        // Saving and then reloading makes the tests work on what survives the file round trip, not
        // on the objects built above.
        CategoryUtility.saveCategoriesToFile(new Gson(), Arrays.asList(tv, new Category("2000", "Movies", new ArrayList<Category>())), "Indexer");
        categories = CategoryUtility.getCategoriesFromFile(new Gson(), "Indexer");
    }

    @Test
    public void savedCategoriesAreFoundByIdAndByNameUnderTheirParent() throws IOException {
        assertEquals("HD", CategoryUtility.getCategoryById("Indexer", "5040").getName());
        // Lookup by id covers top-level categories as well as children.
        assertEquals("Movies", CategoryUtility.getCategoryById("Indexer", "2000").getName());
        assertEquals("5030", CategoryUtility.getCategoryByName("SD", categories, "TV").getId());
        // "All" under a parent gives the parent itself (TV, 5000). With an empty parent it gives a
        // CategoryAll.
        assertEquals("5000", CategoryUtility.getCategoryByName("All", categories, "TV").getId());
        assertTrue(CategoryUtility.getCategoryByName("All", categories, "") instanceof CategoryAll);
        // A child's name with no parent given is not found and gives null.
        assertNull(CategoryUtility.getCategoryByName("SD", categories, ""));
        // With true, "All" is put before the children, which keep their saved order: HD, then SD.
        assertEquals(Arrays.asList("All", "HD", "SD"), CategoryUtility.getCategoryNames(categories.get(0).getChildren(), true));
    }

    @Test
    public void anUnknownIdOrServerFails() {
        try {
            // An unknown id throws IOException instead of returning null.
            CategoryUtility.getCategoryById("Indexer", "9999");
            fail();
        } catch (IOException expected) {
        }
        CategoryUtility.deleteCategoryFile("Indexer");
        try {
            // Once the file is deleted, reading the list gives null, but lookup by id throws
            // FileNotFoundException.
            assertNull(CategoryUtility.getCategoriesFromFile(new Gson(), "Indexer"));
            CategoryUtility.getCategoryById("Indexer", "5040");
            fail();
        } catch (IOException expected) {
            assertTrue(expected instanceof FileNotFoundException);
        }
    }

    @Test
    public void theChildSpinnerCountsOnlyForAChildOfTheMainCategory() {
        Spinner main = new Spinner(RuntimeEnvironment.getApplication());
        Spinner child = new Spinner(RuntimeEnvironment.getApplication());
        // Only the items are read, so layout 0 is enough. Selection 1 is HD.
        child.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), 0, Arrays.asList("All", "HD", "SD")));
        child.setSelection(1);
        List<Spinner> spinners = Arrays.asList(main, child);

        assertEquals("5040", CategoryUtility.getCategory("TV", spinners, categories).getId());
        // Movies has no children, so the child selection is ignored and Movies' own id 2000 comes
        // back.
        assertEquals("2000", CategoryUtility.getCategory("Movies", spinners, categories).getId());
        // "All" as the main name gives a CategoryAll whatever the child selection.
        assertTrue(CategoryUtility.getCategory("All", spinners, categories) instanceof CategoryAll);
        child.setSelection(0);
        // With the child spinner on All, TV's own id 5000 comes back.
        assertEquals("5000", CategoryUtility.getCategory("TV", spinners, categories).getId());
    }
}
