/*
 * Covers what Utility.checkLicense shows when the license is refused. Without retry, only the
 * negative button is shown. With retry, the neutral button checks again and brings up a new
 * refusal dialog, and the negative button finishes the activity without starting another. refused
 * clears earlier dialogs, runs the check and waits for the dialog; click presses a button and runs
 * the work it posts.
 */
package nl.weldatec.nzbsearcher.operation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import nl.weldatec.nzbsearcher.ShownDialogs;
import nl.weldatec.nzbsearcher.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MyLicenseCheckerCallbackTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private AlertDialog refused(boolean retry) throws InterruptedException {
        // Clearing the recorded dialogs makes sure await finds this check's dialog and not a
        // leftover one.
        ShadowDialog.reset();
        Utility.checkLicense(activity, retry);
        return ShownDialogs.await("Application not licensed");
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs what the button posts, such as the second check or the
        // finish.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void withoutRetryARefusalOffersOnlyExit() throws Exception {
        AlertDialog dialog = refused(false);
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEUTRAL).isShown());
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isShown());
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
    }

    @Test
    public void retryChecksAgainAndIsRefusedAgainAndExitCloses() throws Exception {
        AlertDialog first = refused(true);
        click(first, DialogInterface.BUTTON_NEUTRAL);
        // The retry produces a new dialog, while the first one is closed.
        AlertDialog again = ShownDialogs.await("Application not licensed");
        assertFalse(first.isShowing());
        // Retrying alone does not finish the activity; only the negative button does.
        assertFalse(activity.isFinishing());
        click(again, DialogInterface.BUTTON_NEGATIVE);
        // Exiting starts no other activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
