/*
 * Turns a dialog's index-based click into a typed onItemClick call by looking up position i in the
 * list given at construction; an index outside it throws.
 */
package nl.weldatec.nzbsearcher.listeners;

import android.content.DialogInterface;

import java.util.List;

public abstract class CustomDialogClickListener<T> implements DialogInterface.OnClickListener {
    private List<T> data;

    public CustomDialogClickListener(List<T> data) {
        this.data = data;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        onItemClick(dialogInterface,data.get(i));
    }

    public abstract void onItemClick(DialogInterface dialog, T item);
}
