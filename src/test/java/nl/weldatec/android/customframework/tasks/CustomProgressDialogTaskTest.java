/*
 * Runs CustomProgressDialogTask with the Op operation, whose result and exceptions each test sets.
 * It checks the progress dialog, the post step and which alert dialog follows. The run helper
 * starts a task, checks that the progress dialog shows at once, waits until the task is finished
 * and then checks that the dialog is gone.
 */
package nl.weldatec.android.customframework.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import nl.weldatec.android.customframework.operation.Operation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CustomProgressDialogTaskTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    static class Op implements Operation<String> {
        String result = "data";
        Exception fail;
        Exception postFail;
        /**
         * It is volatile because the test thread polls this count while the operation may run on
         * another thread.
         */
        volatile int runs;
        /**
         * Records each value handed to the post step, in order; it stays empty when the post step
         * is skipped.
         */
        final List<String> posted = new ArrayList<String>();

        public String execute() throws Exception {
            runs++;
            if (fail != null) {
                throw fail;
            }
            return result;
        }

        public void executePostOperation(String data) throws Exception {
            posted.add(data);
            if (postFail != null) {
                throw postFail;
            }
        }
    }

    private CustomProgressDialogTask<String> run(Op op) throws InterruptedException {
        final CustomProgressDialogTask<String> task = new CustomProgressDialogTask<String>(activity, op, "Title", "Body");
        task.execute();
        // The dialog must already be showing right after execute, before the work finishes.
        assertTrue(task.getProgressDialog().isShowing());
        Await.until(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        assertFalse(task.getProgressDialog().isShowing());
        return task;
    }

    @Test
    public void runsTheOperationAndThenItsPostStep() throws Exception {
        Op op = new Op();
        CustomProgressDialogTask<String> task = run(op);
        assertEquals(List.of("data"), op.posted);
        // On success no new alert appears: the latest dialog is still the task's own progress
        // dialog.
        assertSame(task.getProgressDialog(), ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aTimeoutGivesTheRetryDialogWhoseRetryRunsTheOperationAgain() throws Exception {
        final Op op = new Op();
        op.fail = new SocketTimeoutException("slow");
        final CustomProgressDialogTask<String> task = run(op);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Connection error", shadowOf(dialog).getTitle());
        // The click's work is queued on the main looper, so the looper is run before waiting for
        // the second attempt.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Await.until(() -> op.runs == 2 && !task.getProgressDialog().isShowing());
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // The second timeout opens a new dialog rather than showing the first one again.
        assertNotSame(dialog, again);
        assertEquals("Connection error", shadowOf(again).getTitle());
    }

    @Test
    public void otherErrorsGetTheErrorDialogAndANullResultNone() throws Exception {
        Op op = new Op();
        op.fail = new IllegalStateException("broken");
        run(op);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("An error has occured", shadowOf(dialog).getTitle());
        assertEquals("broken", shadowOf(dialog).getMessage());

        op = new Op();
        op.postFail = new IllegalArgumentException("post failed");
        run(op);
        // An exception thrown by the post step also reaches the error dialog, with its message.
        assertEquals("post failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        op = new Op();
        op.result = null;
        CustomProgressDialogTask<String> task = run(op);
        // A null result skips the post step and shows no alert dialog.
        assertTrue(op.posted.isEmpty());
        assertSame(task.getProgressDialog(), ShadowAlertDialog.getLatestAlertDialog());

        // once the activity is finishing, an error of the operation is dropped
        op = new Op();
        op.fail = new SocketTimeoutException("slow");
        activity.finish();
        task = run(op);
        assertSame(task.getProgressDialog(), ShadowAlertDialog.getLatestAlertDialog());
    }
}
