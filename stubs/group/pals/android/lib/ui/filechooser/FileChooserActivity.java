/*
 * Stand-in for the file chooser library's FileChooserActivity (the library is not served here).
 * It lists the folders and files under external storage. A click on a folder opens it; a click
 * on a file chooses it. With FilterMode.DirectoriesOnly in the _FilterMode extra only folders are
 * listed, and the first row chooses the folder shown. The choice comes back with RESULT_OK as the
 * _Results extra, an ArrayList of File.
 */
package group.pals.android.lib.ui.filechooser;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import group.pals.android.lib.ui.filechooser.services.IFileProvider.FilterMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileChooserActivity extends ListActivity {
    public static final String _FilterMode = FileChooserActivity.class.getName() + ".filter_mode";
    public static final String _Results = FileChooserActivity.class.getName() + ".results";

    private final List<File> files = new ArrayList<File>();
    private boolean directoriesOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only this extra is read. The library's other options, such as a start folder or multiple
        // selection, are ignored, and browsing always starts at external storage.
        directoriesOnly = getIntent().getSerializableExtra(_FilterMode) == FilterMode.DirectoriesOnly;
        show(Environment.getExternalStorageDirectory());
    }

    private void show(File folder) {
        setTitle(folder.getPath());
        files.clear();
        List<String> names = new ArrayList<String>();
        if (directoriesOnly) {
            files.add(folder);
            names.add("[Choose this folder]");
        }
        File[] children = folder.listFiles();
        // A folder that cannot be listed shows only the choose row, or nothing at all.
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) {
                if (child.isDirectory() || !directoriesOnly) {
                    files.add(child);
                    names.add(child.isDirectory() ? child.getName() + "/" : child.getName());
                }
            }
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        File file = files.get(position);
        if (file.isDirectory() && !(directoriesOnly && position == 0)) {
            show(file);
            return;
        }
        ArrayList<File> results = new ArrayList<File>();
        results.add(file);
        setResult(RESULT_OK, new Intent().putExtra(_Results, results));
        finish();
    }
}
