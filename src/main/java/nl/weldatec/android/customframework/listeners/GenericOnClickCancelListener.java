/*
 * Dialog button listener that dismisses the dialog, and first finishes the given activity when
 * finishActivity is set.
 */
package nl.weldatec.android.customframework.listeners;

import android.app.Activity;
import android.content.DialogInterface;

import nl.weldatec.android.customframework.activity.NullActivity;

public class GenericOnClickCancelListener implements DialogInterface.OnClickListener {
    private Activity activity;
    private boolean finishActivity;

    /**
     * The no-argument form stores a NullActivity that is never finished, since finishActivity
     * stays false.
     */
    public GenericOnClickCancelListener() {
        this.activity = new NullActivity();
        finishActivity = false;
    }

    public GenericOnClickCancelListener(Activity activity, boolean finishActivity) {
        this.activity = activity;
        this.finishActivity = finishActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (finishActivity) {
            activity.finish();
        }
        dialog.dismiss();
    }
}
