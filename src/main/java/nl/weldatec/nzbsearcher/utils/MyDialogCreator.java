/*
 * Builds the category picker and the restore confirmation but does not show them; callers call
 * show(). The picker walks the two-level category tree by opening itself again, and only a final
 * choice reaches the OperationListener. The restore dialog runs BackupUtility.restoreData straight
 * from its button's click handler and reports the outcome in a second dialog.
 */
package nl.weldatec.nzbsearcher.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nl.weldatec.android.customframework.listeners.OperationListener;
import nl.weldatec.android.customframework.utils.DialogCreator;
import nl.weldatec.android.customframework.utils.DialogType;
import nl.weldatec.nzbsearcher.model.Category;
import nl.weldatec.nzbsearcher.model.CategoryAll;

/**
 * The app's own dialogs.
 */
public class MyDialogCreator {

    /**
     * Lists "All" and the categories. Choosing one with children opens this dialog again for its
     * children, with parent set to it; any other choice goes to the listener. The "All" entry has
     * parent as its parent, null at the top.
     */
    public static AlertDialog.Builder buildChooseCategoriesDialog(final Activity activity, List<Category> categories, Category parent,
                                                                  final OperationListener<Category> listener) {
        final List<Category> items = new ArrayList<Category>();
        // The entry at index 0 is always the CategoryAll, and names are filled in the same order,
        // so the clicked index i picks items.get(i).
        items.add(new CategoryAll(parent));
        items.addAll(categories);
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).getName();
        }
        String title = parent == null ? "Choose a category" : "Choose a category of " + parent.getName();
        return new AlertDialog.Builder(activity).setTitle(title).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Category category = items.get(i);
                if (!category.getChildren().isEmpty()) {
                    // The nested dialog is built and shown at once; an item click on the current
                    // list dismisses it.
                    buildChooseCategoriesDialog(activity, category.getChildren(), category, listener).show();
                } else {
                    listener.onOperationComplete(category);
                }
            }
        });
    }

    /**
     * Asks before the backup replaces the servers, searches and settings.
     */
    public static AlertDialog.Builder buildImportDataDialog(final Activity activity) {
        return new AlertDialog.Builder(activity).setTitle("Restore settings")
                .setMessage("Replace your servers, searches and settings with the backup on the SD-card?")
                .setPositiveButton("Restore", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            // The restore runs in the click handler itself, not through a
                            // background task.
                            BackupUtility.restoreData(activity);
                            DialogCreator.buildDialog(DialogType.ALERT, activity, "Success!", "Restored the data from SD-card!").show();
                        } catch (IOException e) {
                            // Only IOException becomes an error dialog; any other exception
                            // propagates from the click.
                            DialogCreator.buildErrorDialog(activity, e, "Could not restore the data").show();
                        }
                    }
                })
                .setNegativeButton("Cancel", null);
    }
}
