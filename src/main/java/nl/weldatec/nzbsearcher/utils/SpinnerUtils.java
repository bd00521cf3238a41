/*
 * Fills spinners with plain string adapters: server names read from LocalDatabase, and category
 * names. A selection maps back to its data by name or position.
 */
package nl.weldatec.nzbsearcher.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

import nl.weldatec.nzbsearcher.database.CustomPreferenceManager;
import nl.weldatec.nzbsearcher.database.LocalDatabase;
import nl.weldatec.nzbsearcher.model.Category;
import nl.weldatec.nzbsearcher.model.ServerType;

public class SpinnerUtils {

    /**
     * Fills the spinner with the newznab servers that have an API key and selects the default
     * server from the settings when it is among them.
     */
    public static void addServersToSpinner(Activity activity, Spinner serverSpinner) {
        List<String> serverNames = Utility.getServerNames(LocalDatabase.getInstance(activity).getServers(ServerType.NEWZNAB), true);
        serverSpinner.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, serverNames));
        // When the default server is unset or not in the list, indexOf gives -1 and the spinner
        // stays on its first entry.
        int defaultServerIndex = serverNames.indexOf(CustomPreferenceManager.getInstance(activity).getDefaultServer());
        if (defaultServerIndex != -1) {
            serverSpinner.setSelection(defaultServerIndex);
        }
    }

    /**
     * Fills the spinner with "All" and the names of the categories.
     */
    public static void addCategoriesToSpinner(Spinner categorySpinner, List<Category> categories, Context context) {
        // Position 0 is "All", so position p > 0 corresponds to categories.get(p - 1).
        categorySpinner.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item,
                CategoryUtility.getCategoryNames(categories, true)));
    }
}
