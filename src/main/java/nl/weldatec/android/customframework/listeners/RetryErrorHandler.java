/*
 * Error handler for a CustomProgressDialogTask that offers a retry dialog for network failures and
 * falls back to the parent's error dialog for everything else.
 */
package nl.weldatec.android.customframework.listeners;

import android.app.Activity;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import nl.weldatec.android.customframework.tasks.CustomProgressDialogTask;
import nl.weldatec.android.customframework.utils.DialogCreator;

public class RetryErrorHandler<T> extends GenericCustomProgressDialogErrorHandler {
  /**
   * Retry Error Handler for calls
   */
  private CustomProgressDialogTask<T> task;

  public RetryErrorHandler(Activity activity, CustomProgressDialogTask<T> task) {
    super(activity);
    this.task = task;
  }

  @Override
  public void handleError(Exception e, String error) {
    // Timeouts, socket errors and unresolved hosts get DialogCreator's retry dialog, built around
    // the task; the message string is not used on this path.
    if (e instanceof SocketTimeoutException || e instanceof SocketException || e instanceof UnknownHostException) {
      DialogCreator.buildRetryOperationDialog(activity, task, e).show();
    } else {
      super.handleError(e, error);
    }
  }
}
