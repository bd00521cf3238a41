/*
 * Reports an error by building an error dialog from the exception and message through
 * DialogCreator and showing it on the stored activity.
 */
package nl.weldatec.android.customframework.listeners;

import android.app.Activity;

import nl.weldatec.android.customframework.utils.DialogCreator;

public class GenericCustomProgressDialogErrorHandler implements ErrorHandler {
	protected Activity activity;

	public GenericCustomProgressDialogErrorHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleError(Exception e, String error) {
		DialogCreator.buildErrorDialog(activity, e, error).show();
	}
}
