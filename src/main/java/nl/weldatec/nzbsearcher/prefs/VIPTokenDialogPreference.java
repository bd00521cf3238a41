/*
 * Preference whose dialog shows this device's id from Utility.generateDeviceId as its message and
 * adds a neutral button that copies that message to the clipboard; SettingsActivity enables it
 * only when Constants.TRIAL_VERSION is true.
 */
package nl.weldatec.nzbsearcher.prefs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.widget.Toast;

import java.util.UUID;

import nl.weldatec.nzbsearcher.utils.Utility;

public class VIPTokenDialogPreference extends DialogPreference {

    public VIPTokenDialogPreference(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
    }

    public VIPTokenDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void showDialog(Bundle state) {
        // The id is set as the message before super.showDialog builds the dialog, so every opening
        // shows the current value.
        UUID uid = Utility.generateDeviceId(getContext());
        setDialogMessage(uid.toString());
        super.showDialog(state);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // Added before super.onPrepareDialogBuilder adds the rest. The copy takes
        // getDialogMessage, which is the id set in showDialog, and tapping the neutral button also
        // closes the dialog.
        builder.setNeutralButton("Copy token", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ClipboardManager clipboard = (ClipboardManager) getContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(getDialogMessage());
                Toast.makeText(getContext(), "Now paste it and e-mail it to the developer", Toast.LENGTH_SHORT).show();
            }
        });
        super.onPrepareDialogBuilder(builder);
    }
}
