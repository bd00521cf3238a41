/*
 * Posts form parameters to a URL on a background thread and turns the reply into an activity
 * result. doInBackground sends the request, reads the body into serverResponse and publishes a
 * status code. onProgressUpdate then runs on the UI thread: it dismisses the progress dialog,
 * checks the body and calls finish with a result code and the intent, which carries a "result"
 * extra. finish either hands that intent to operationListener or sets it as the activity result
 * and finishes the activity. The dialog is shown in onPreExecute; it is a NullProgressDialog when
 * none was requested.
 */
package nl.weldatec.android.customframework.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import nl.weldatec.android.customframework.R;
import nl.weldatec.android.customframework.debug.L;
import nl.weldatec.android.customframework.dialog.NullProgressDialog;
import nl.weldatec.android.customframework.listeners.OnCancelJSONTaskListener;
import nl.weldatec.android.customframework.listeners.OperationListener;
import nl.weldatec.android.customframework.utils.DialogCreator;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class JSONTask extends AsyncTask<Void, Integer, Void> {
    /**
     * Filled by doInBackground and read by onProgressUpdate on the UI thread.
     */
    private String serverResponse;
    private ProgressDialog progressDialog;
    protected Activity activity;
    /**
     * Captured from the activity at construction; the "result" extra is written into it and it is
     * passed on as the result intent.
     */
    private Intent intent;
    /**
     * The parameters for the HTTPPOST method
     */
    protected List<NameValuePair> request;
    private String URL;
    /**
     * When set, finish passes the result intent here instead of setting the activity result and
     * finishing the activity.
     */
    private OperationListener<Intent> operationListener;

    public JSONTask(Activity activity, String URL, List<NameValuePair> request, boolean showProgressDialog) {
        this.activity = activity;
        this.intent = activity.getIntent();
        this.request = request;
        this.URL = URL;
        // Cancelling this dialog cancels the task through OnCancelJSONTaskListener, which also
        // finishes the activity with RESULT_CANCELED.
        if (showProgressDialog) {
            this.progressDialog = DialogCreator.buildProgressDialog(activity, "Please wait...", "Retrieving data from the internet", new OnCancelJSONTaskListener(this, activity));
        } else {
            this.progressDialog = new NullProgressDialog(activity);
        }
    }

    public JSONTask(Activity activity, String URL, List<NameValuePair> request, boolean showProgressDialog, OperationListener<Intent> postExecuteListener) {
        this(activity, URL, request, showProgressDialog);
        this.operationListener = postExecuteListener;
    }

    public JSONTask(Activity activity, String URL, List<NameValuePair> request, String titleDialog, String messageDialog) {
        // The chained constructor first installs a NullProgressDialog, which this line then
        // replaces with a cancellable dialog using the given title and message.
        this(activity, URL, request);
        this.progressDialog = DialogCreator.buildProgressDialog(activity, titleDialog, messageDialog, new OnCancelJSONTaskListener(this, activity));
    }

    public JSONTask(Activity activity, String URL, List<NameValuePair> request, ProgressDialog progressDialog) {
        // Same chain as above, but the caller's dialog is used as given, and no cancel listener is
        // attached here.
        this(activity, URL, request);
        this.progressDialog = progressDialog;
    }

    public JSONTask(Activity activity, String URL, List<NameValuePair> request) {
        this(activity, URL, request, false);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        HttpClient httpclient = new DefaultHttpClient();
        try {
            InputStream is;
            serverResponse = "";
            try {
                HttpPost httppost = new HttpPost(URL);
                // A null request sends the POST with no body.
                if (request != null) {
                    httppost.setEntity(new UrlEncodedFormEntity(request));
                }
                HttpResponse response = httpclient.execute(httppost);
                // An error status fails the request like an unreachable server, whatever its body.
                if (response.getStatusLine().getStatusCode() >= 400) {
                    throw new HttpResponseException(response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase());
                }
                HttpEntity entity = response.getEntity();
                is = entity.getContent();

            } catch (Exception e) {
                // Any failure while building or sending the request, including the error status
                // thrown above, publishes 7000 and ends the task without reading a body.
                progressDialog.dismiss();
                L.error(e);
                publishProgress(7000);
                return null;
            }
            // When cancelled, the body is not read and RESULT_CANCELED is published.
            if (!this.isCancelled()) {
                try {
                    serverResponse = IOUtils.toString(is);
                } catch (IOException e) {
                    progressDialog.dismiss();
                    L.error(e);
                    publishProgress(7001);
                    return null;
                }
                publishProgress(Activity.RESULT_OK);
            } else {
                publishProgress(Activity.RESULT_CANCELED);
            }
        } catch (Exception e) {
            // Anything else thrown in the outer block is reported with 7001, the same code as a
            // failed read.
            progressDialog.dismiss();
            L.error(e);
            publishProgress(7001);
        } finally {
            // Releases the connection on every path.
            httpclient.getConnectionManager().shutdown();
        }
        // The task returns null on every path; results travel only through publishProgress and
        // onProgressUpdate.
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Dismissing here covers the success and cancel paths, where doInBackground did not
        // dismiss the dialog.
        progressDialog.dismiss();
        switch (values[0]) {
            case Activity.RESULT_OK:
                try {
                    // Placeholder bodies become code 7002 with a localized message: the quoted
                    // text "null", an empty body (connection error text), "[]" and "[][]". Any
                    // other body is passed on unchanged with RESULT_OK. For example, a body of []
                    // yields the server_error text and 7002, while {"a":1} yields itself and
                    // RESULT_OK.
                    if (serverResponse != null) {
                        L.debug("JSON", "RESPONSE: PURE = " + serverResponse);
                        if (serverResponse.equals("\"null\"")) {
                            L.debug("JSONTask", "null");
                            intent.putExtra("result", activity.getString(R.string.server_error));
                            finish(7002, intent);
                        } else if (serverResponse.equals("")) {
                            intent.putExtra("result", activity.getString(R.string.connection_error));
                            finish(7002, intent);
                        } else if (serverResponse.equals("[]")) {
                            intent.putExtra("result", activity.getString(R.string.server_error));
                            finish(7002, intent);
                        } else if (serverResponse.equals("[][]")) {
                            intent.putExtra("result", activity.getString(R.string.server_error));
                            finish(7002, intent);
                        } else {
                            intent.putExtra("result", serverResponse);
                            finish(Activity.RESULT_OK, intent);
                        }
                    } else {
                        L.debug("JSON", "RESPONSE: No response...");
                    }
                } catch (Exception e) {
                    // Any exception while checking the body or finishing falls back to 7001 with
                    // the server error message.
                    intent.putExtra("result", activity.getString(R.string.server_error));
                    finish(7001, intent);
                    L.error(e);
                }
                break;
            case Activity.RESULT_CANCELED:
                // The task has not reached FINISHED here, so finish cancels it rather than setting
                // the activity result or calling the listener.
                intent.putExtra("result", activity.getString(R.string.cancelled_by_user));
                L.makeToast(activity, R.string.cancelled);
                finish(Activity.RESULT_CANCELED, intent);
                break;
            // The result extra carries serverResponse as it stood when the request failed.
            case 7000:
                this.intent.putExtra("result", serverResponse);
                this.finish(7000, intent);
                break;
            case 7001:
                this.activity.getIntent().putExtra("result", serverResponse);
                this.finish(7001, activity.getIntent());
                break;
            // Unknown codes are ignored, leaving the dialog dismissed and the activity untouched.
            default:
                break;
        }
    }

    /**
     * When the task is finished, post result and delete the dialog
     *
     * @param resultCode Result code 0 is aborted, -1 finished
     * @param intent     The intent that includes the result extra with the result in JSON.
     */
    public void finish(int resultCode, Intent intent) {
        // A cancel that arrives while the task is unfinished cancels it instead of reporting.
        // Every other code, including RESULT_CANCELED on a finished task, goes to the listener, or
        // else becomes the activity result before the activity finishes.
        if (resultCode == Activity.RESULT_CANCELED && this.getStatus() != AsyncTask.Status.FINISHED) {
            this.cancel(true);
        } else {
            if (this.operationListener != null) {
                this.operationListener.onOperationComplete(intent);
            } else {
                this.activity.setResult(resultCode, intent);
                activity.finish();
            }
        }
    }
}
