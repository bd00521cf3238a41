/*
 * Can be passed wherever a ProgressDialog is expected; only show is overridden, so dismiss and the
 * other calls work as in ProgressDialog.
 */
package nl.weldatec.android.customframework.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog that never shows, for tasks that run without one.
 */
public class NullProgressDialog extends ProgressDialog {

    public NullProgressDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        //shows nothing
    }
}
