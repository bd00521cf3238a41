/*
 * Builds error dialogs with DialogCreator.buildErrorDialog and works their buttons. The positive
 * button opens a dialog with the stack trace, whose own positive button starts a chooser for a
 * mail carrying the error, and the negative button closes the error dialog. A second test checks
 * the order in which the message is chosen.
 */
package nl.weldatec.android.customframework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DialogCreatorTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Clicks are handled through the main looper, so the looper is run before the next dialog
        // is looked up.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void errorDialogShowsTheErrorAndMailsItsStackTrace() {
        AlertDialog dialog = DialogCreator.buildErrorDialog(activity, new IllegalStateException("boom"), null).show();
        assertEquals("An error has occured", shadowOf(dialog).getTitle());
        assertEquals("boom", shadowOf(dialog).getMessage());

        click(dialog, AlertDialog.BUTTON_POSITIVE);
        AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error message", shadowOf(details).getTitle());
        // The details begin with the exception's toString, which is the first line of its stack
        // trace.
        assertTrue(shadowOf(details).getMessage().toString().startsWith("java.lang.IllegalStateException: boom"));

        click(details, AlertDialog.BUTTON_POSITIVE);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The send intent is wrapped in a chooser and read from the chooser's EXTRA_INTENT extra.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("developer@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("An error has occured in Nzb Searcher", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("boom"));

        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void errorDialogMessageComesFromTheCallerThenTheExceptionThenAFallback() {
        AlertDialog dialog = DialogCreator.buildErrorDialog(activity, new IllegalStateException("boom"), "Try later").show();
        assertEquals("Try later", shadowOf(dialog).getMessage());

        // An empty message counts as none, and with no exception the fixed fallback text is shown.
        dialog = DialogCreator.buildErrorDialog(activity, null, "").show();
        assertEquals("An unknown exception has occured", shadowOf(dialog).getMessage());
        // without an exception there is no stack trace to offer
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
    }
}
