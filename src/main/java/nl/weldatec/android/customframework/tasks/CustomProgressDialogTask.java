package nl.weldatec.android.customframework.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import nl.weldatec.android.customframework.listeners.ErrorHandler;
import nl.weldatec.android.customframework.listeners.RetryErrorHandler;
import nl.weldatec.android.customframework.operation.Operation;

/**
 * Runs an Operation in the background behind a progress dialog. Failures go to an ErrorHandler,
 * which is a RetryErrorHandler unless one is passed in.
 */
public class CustomProgressDialogTask<T> extends AsyncTask<Void, Void, T> {
    private Exception exception;
    protected ProgressDialog progressDialog;
    protected Activity activity;
    private Operation<T> operation;
    private ErrorHandler errorHandler;

    /**
     * Create a new custom task that has a progress dialog. Use this method when you don't have an implementation
     * of a progress dialog.
     *
     * @param activity  - the activity on which you launched the task
     * @param operation - the operation being executed
     * @param title     - the title of the asynctask dialog
     * @param body      - the body of the asynctask dialog
     */
    public CustomProgressDialogTask(Activity activity, Operation<T> operation, String title, String body) {
        this.activity = activity;
        this.operation = operation;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(body);
        progressDialog.setTitle(title);
        // The default handler gets this task so that the retry dialog can refer to it.
        this.errorHandler = new RetryErrorHandler<T>(activity, this);
    }

    /**
     * Create a new custom task that has a progress dialog
     *
     * @param activity       - the activity on which you launched the task
     * @param operation      - the operation being executed
     * @param progressDialog - the progress dialog
     */
    public CustomProgressDialogTask(Activity activity, Operation<T> operation, ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
        this.activity = activity;
        this.operation = operation;
        this.errorHandler = new RetryErrorHandler<T>(activity, this);
    }

    /**
     * Create a new custom task that has a progress dialog
     *
     * @param activity     - the activity on which you launched the task
     * @param operation    - the operation being executed
     * @param errorHandler - the errorhandler around exceptions
     * @param dialog       - the progress dialog
     */
    public CustomProgressDialogTask(ProgressDialog dialog, Activity activity, Operation<T> operation, ErrorHandler errorHandler) {
        this.progressDialog = dialog;
        this.activity = activity;
        this.operation = operation;
        this.errorHandler = errorHandler;
    }

    @Override
    protected void onPreExecute() {
        progressDialog.show();
    }

    @Override
    protected T doInBackground(Void... params) {
        // Exceptions are stored, not rethrown. The result stays null, and onPostExecute reports
        // the error on the UI thread.
        T result = null;
        try {
            result = operation.execute();
        } catch (Exception e) {
            this.exception = e;
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(T result) {
        // A null result with no exception runs neither the post operation nor the error handler.
        // Only the dialog is closed.
        if (result != null) {
            super.onPostExecute(result);
            try {
                operation.executePostOperation(result);
            } catch (Exception e) {
                errorHandler.handleError(e, "");
            }
        } else if (this.exception != null && !this.activity.isFinishing()) {
            // Errors from execute are dropped once the activity is finishing. Errors from
            // executePostOperation are always handled.
            this.errorHandler.handleError(this.exception, "");
        }

        // The dialog closes after the handlers run, so any error dialog appears while it is still
        // shown.
        if (progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    public Operation<T> getOperation() {
        return operation;
    }

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }
}
