/*
 * Keeps one JSON list of categories per server and resolves a category by id, by name, or from a
 * pair of main and child spinners. Categories have two levels, main categories and their children,
 * and only those two are searched. At the top level the name "All" always gives a new CategoryAll
 * without looking at the saved list.
 */
package nl.weldatec.nzbsearcher.utils;

import android.os.Environment;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nl.weldatec.nzbsearcher.model.Category;
import nl.weldatec.nzbsearcher.model.CategoryAll;

import org.apache.commons.io.FileUtils;

/**
 * The categories of each newznab server are kept as JSON in a file named after the server, under
 * "Nzb Searcher/categories" on external storage, so they are downloaded only once.
 */
public class CategoryUtility {

    private static File getCategoryFile(String serverName) {
        // The server name goes into the path as it is: server "nzb" gives "Nzb
        // Searcher/categories/nzb.json".
        return new File(Environment.getExternalStorageDirectory(), "Nzb Searcher/categories/" + serverName + ".json");
    }

    public static void saveCategoriesToFile(Gson gson, List<Category> categories, String serverName) throws IOException {
        // The folders are created when needed, and an earlier file for the same server is
        // overwritten.
        FileUtils.writeStringToFile(getCategoryFile(serverName), gson.toJson(categories), "UTF-8");
    }

    /**
     * Returns null when no categories were saved for the server.
     */
    public static List<Category> getCategoriesFromFile(Gson gson, String serverName) throws IOException {
        File file = getCategoryFile(serverName);
        if (!file.exists()) {
            return null;
        }
        // The anonymous TypeToken keeps the List<Category> element type, so Gson builds Category
        // objects rather than generic maps.
        return gson.fromJson(FileUtils.readFileToString(file, "UTF-8"), new TypeToken<List<Category>>() {
        }.getType());
    }

    public static void deleteCategoryFile(String serverName) {
        // A missing file is not an error, and no exception is thrown.
        FileUtils.deleteQuietly(getCategoryFile(serverName));
    }

    /**
     * Finds a main or child category by id in the server's saved categories. Throws when nothing
     * is saved for the server or the id is not among them.
     */
    public static Category getCategoryById(String serverName, String categoryId) throws IOException {
        // The file is read again on every call; nothing is cached.
        List<Category> categories = getCategoriesFromFile(new Gson(), serverName);
        if (categories == null) {
            throw new FileNotFoundException("No categories saved for " + serverName);
        }
        for (Category category : categories) {
            // A main category is checked before its children, and the first match in list order is
            // returned.
            if (category.getId().equals(categoryId)) {
                return category;
            }
            for (Category child : category.getChildren()) {
                if (child.getId().equals(categoryId)) {
                    return child;
                }
            }
        }
        throw new IOException(String.format("Category %s of %s not found", categoryId, serverName));
    }

    /**
     * With an empty parentName the name is looked up among the main categories, and "All" gives
     * the all-categories entry. Otherwise it is looked up among the children of the main category
     * parentName, and "All" gives that parent. Null when there is no such category.
     */
    public static Category getCategoryByName(String name, List<Category> categories, String parentName) {
        if (parentName == null || parentName.length() == 0) {
            if (name.equals("All")) {
                return new CategoryAll();
            }
            return findByName(name, categories);
        }
        Category parent = findByName(parentName, categories);
        // Example: name "All" under parent "TV" returns the TV category itself; an unknown parent
        // gives null whatever the name.
        if (parent == null || name.equals("All")) {
            return parent;
        }
        return findByName(name, parent.getChildren());
    }

    private static Category findByName(String name, List<Category> categories) {
        for (Category category : categories) {
            if (category.getName().equals(name)) {
                return category;
            }
        }
        return null;
    }

    /**
     * The names of the categories, after "All" when withAll is set.
     */
    public static List<String> getCategoryNames(List<Category> categories, boolean withAll) {
        List<String> names = new ArrayList<String>();
        if (withAll) {
            names.add("All");
        }
        for (Category category : categories) {
            names.add(category.getName());
        }
        return names;
    }

    /**
     * The category chosen in the main and child spinners: the child selected under mainCategory,
     * or mainCategory itself when the child spinner holds no child of it (or "All").
     */
    public static Category getCategory(String mainCategory, List<Spinner> spinners, List<Category> categories) {
        Category category = getCategoryByName(mainCategory, categories, "");
        // Index 1 is taken to be the child spinner, so the list must hold at least two spinners.
        Object childName = spinners.get(1).getSelectedItem();
        // When the main choice is "All" the child spinner is ignored. When the main name is not
        // found, the child lookup also gives null, so null is returned.
        if (!(category instanceof CategoryAll) && childName != null) {
            Category child = getCategoryByName(childName.toString(), categories, mainCategory);
            if (child != null) {
                return child;
            }
        }
        return category;
    }
}
