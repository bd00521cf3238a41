/*
 * Polls from the test thread for a non-null value, for up to 1000 rounds. Each round runs the main
 * looper before checking and sleeps 10 ms after a miss. The title variant finds the showing
 * AlertDialog whose title matches.
 */
package nl.weldatec.nzbsearcher;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;

import java.util.function.Supplier;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Waits for background work, running the main looper meanwhile.
 */
public final class ShownDialogs {
    public static <T> T await(Supplier<T> found) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            T t = found.get();
            if (t != null) {
                return t;
            }
            Thread.sleep(10);
        }
        fail("timed out");
        // fail throws, so this return only completes the method.
        return null;
    }

    /** The showing dialog with this title, once there is one. */
    public static AlertDialog await(final String title) throws InterruptedException {
        return await(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // String.valueOf turns a null title into the text null, so the comparison never
                // throws.
                if (dialog instanceof AlertDialog && dialog.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                    return (AlertDialog) dialog;
                }
            }
            return null;
        });
    }
}
