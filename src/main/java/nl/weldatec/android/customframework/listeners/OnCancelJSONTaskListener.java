/*
 * When its dialog is cancelled, stops an unfinished JSONTask, returns the activity's own intent
 * with RESULT_CANCELED and finishes the activity.
 */
package nl.weldatec.android.customframework.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;

import nl.weldatec.android.customframework.tasks.JSONTask;

public class OnCancelJSONTaskListener implements DialogInterface.OnCancelListener {
    private JSONTask task;
    private Activity activity;

    public OnCancelJSONTaskListener(JSONTask task, Activity activity) {
        this.task = task;
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A FINISHED task is left alone, so a late cancel neither sets a result nor closes the
        // activity.
        if (task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
            this.activity.setResult(Activity.RESULT_CANCELED, this.activity.getIntent());
            this.activity.finish();
        }
    }
}
