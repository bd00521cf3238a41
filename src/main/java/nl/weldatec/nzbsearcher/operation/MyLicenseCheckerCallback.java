/*
 * Reacts to the three outcomes of a licence check. A licensed app continues untouched. An
 * unlicensed one gets a dialog that back cannot dismiss, only Retry, which starts a new check, or
 * Exit, which finishes the activity. A check that fails shows an error dialog with the error code.
 */
package nl.weldatec.nzbsearcher.operation;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

import nl.weldatec.android.customframework.utils.DialogCreator;
import nl.weldatec.nzbsearcher.utils.Utility;

/**
 * Answers the licence check: a licensed app goes on, an unlicensed one gets a dialog that offers
 * only Retry (when retry is set) and Exit. The checker calls back off the UI thread, so the
 * dialogs are shown through runOnUiThread.
 */
public class MyLicenseCheckerCallback implements LicenseCheckerCallback {

    private final Activity activity;
    /**
     * Whether the dialog offers Retry; it is passed on to the new check, so a retry that fails
     * again offers Retry again.
     */
    private final boolean retry;

    /**
     * The checker that calls back is not kept: Retry starts a new check through Utility.
     */
    public MyLicenseCheckerCallback(Activity activity, boolean retry, LicenseChecker licenseChecker) {
        this.activity = activity;
        this.retry = retry;
    }

    @Override
    public void allow(int reason) {
        // Licensed: nothing to do.
    }

    @Override
    public void dontAllow(int reason) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Builder builder = DialogCreator.buildSimpleDialog(activity, "Application not licensed",
                        "This application is not licensed. Please buy it from the store.");
                // Without this, back or a touch outside would close the dialog and leave an
                // unlicensed app usable.
                builder.setCancelable(false);
                if (retry) {
                    builder.setNeutralButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Starts a fresh check with the same retry flag; pressing the button
                            // also closes this dialog.
                            Utility.checkLicense(activity, retry);
                        }
                    });
                }
                builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        activity.finish();
                    }
                });
                builder.show();
            }
        });
    }

    @Override
    public void applicationError(final int errorCode) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogCreator.buildErrorDialog(activity, null,
                        "The licence of this application could not be checked (error " + errorCode + ")").show();
            }
        });
    }
}
