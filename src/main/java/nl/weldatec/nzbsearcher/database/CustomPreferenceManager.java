/*
 * Wraps the app's default SharedPreferences in a lazily created singleton that gives typed reads
 * of server, download path, theme, feed and category settings, plus one write for the default
 * category. getListItemResource builds on getTheme, so both rely on the stored theme value parsing
 * as an integer.
 */
package nl.weldatec.nzbsearcher.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import nl.weldatec.nzbsearcher.R;

public class CustomPreferenceManager {
    private static CustomPreferenceManager instance;
    private SharedPreferences prefs;

    private CustomPreferenceManager(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * The first context passed builds the instance, and later calls return that instance whatever
     * context they pass.
     */
    public static CustomPreferenceManager getInstance(Context context) {
        if(instance==null){
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            instance =new CustomPreferenceManager(prefs);
        }
        return instance;
    }

    public String getDefaultServer() {
        return prefs.getString("defaultServer", "");
    }

    public String getDownloadPath() {
        return prefs.getString("downloadLocation", "");
    }

    public int getListItemResource() {
        int theme = getTheme();
        // Only two themes have their own list background, and every other theme id, including the
        // fallback, gets the plain drawable.
        if (theme == R.style.Theme_customtheme) {
            return R.drawable.background_list_item_yellow_2;
        } else if (theme == R.style.Theme_red) {
            return R.drawable.background_list_item_red_2;
        } else {
            return R.drawable.background_list_item_2;
        }
    }

    public int getTheme() {
        // The fallback is a theme resource id written as a decimal string, and Integer.decode
        // throws NumberFormatException on a stored value that is not a number.
        String style = prefs.getString("themeSetting", String.valueOf(R.style.Theme_Sherlock));
        return Integer.decode(style);
    }

    public String getDefaultSabNzbdServer() {
        return prefs.getString("defaultSabNzbdServer", "");
    }

    public String getRSSFeed() {
        String rssFeed = prefs.getString("rssFeed", "http://rss.imdb.com/list/0B2K0r6CZTg/");
        // A stored value equal to this one watchlist address is replaced by the same default used
        // when nothing is stored.
        if(rssFeed.equals("http://rss.imdb.com/user/USERID/watchlist")){
            rssFeed = "http://rss.imdb.com/list/0B2K0r6CZTg/";
        }
        return rssFeed;
    }

    public void saveDefaultCategory(String id) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("defaultCategory", id);
        // commit writes synchronously, and its boolean result is ignored.
        editor.commit();
    }

    public String getDefaultCategoryId() {
        return prefs.getString("defaultCategory", "");
    }
}
