/*
 * A ListPreference for servers of one ServerType, read from the XML type attribute when the
 * preference is inflated. Its dialog gets an extra neutral button that passes a fresh CustomServer
 * of that type to the change listener; the listener does the adding.
 */
package nl.weldatec.nzbsearcher.prefs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;

import nl.weldatec.nzbsearcher.R;
import nl.weldatec.nzbsearcher.model.CustomServer;
import nl.weldatec.nzbsearcher.model.ServerType;

/**
 * Server list whose "Add server" button hands the change listener a new CustomServer of the
 * list's ServerType (the type attribute holds its name).
 */
public class CustomListPreference extends ListPreference {

    private ServerType type;

    public CustomListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.nl_weldatec_nzbsearcher_prefs_CustomListPreference);
        // valueOf must match a ServerType constant exactly: an unknown name throws
        // IllegalArgumentException and a missing attribute throws NullPointerException, both while
        // the preference is being inflated.
        type = ServerType.valueOf(array.getString(R.styleable.nl_weldatec_nzbsearcher_prefs_CustomListPreference_type));
        // The TypedArray goes back to the system once the one value is read.
        array.recycle();
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        builder.setNeutralButton("Add server", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The CustomServer is the "new value" the listener receives; the return value is
                // ignored and the preference's own value is not changed here.
                callChangeListener(new CustomServer(type));
            }
        });
    }
}
