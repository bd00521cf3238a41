/*
 * Stand-in for the file chooser library's IFileProvider (the library is not served here): just
 * the filter modes that FileChooserActivity takes.
 */
package group.pals.android.lib.ui.filechooser.services;

public interface IFileProvider {
    enum FilterMode {
        FilesOnly, DirectoriesOnly
    }
}
