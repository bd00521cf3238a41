/*
 * Static factories that return configured AlertDialog builders and ProgressDialogs without showing
 * them, so callers can still add buttons and call show() themselves. The plain, error, edit-text
 * and retry builders start from buildSimpleDialog, which sets the title and adds the message only
 * when it is non-empty. The error dialog chains three steps: Close cancels it, 'More info' opens a
 * second dialog holding the exception's stack trace, and that dialog hands the trace to
 * MailSender.sendMail. The retry dialog rebuilds a CustomProgressDialogTask from the failed task's
 * operation and progress dialog and executes it.
 */
package nl.weldatec.android.customframework.utils;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.LinearLayout;

import nl.weldatec.android.customframework.listeners.GenericOnClickCancelListener;
import nl.weldatec.android.customframework.tasks.CustomProgressDialogTask;
import nl.weldatec.android.customframework.views.MyTextView;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

public class DialogCreator {
    /**
     * A method for building a simple dialog
     *
     * @param type          required
     * @param context       required
     * @param title         required
     * @param dialogMessage optional
     * @return the dialog builder
     */
    public static Builder buildDialog(DialogType type, final Context context, final String title, final String dialogMessage) {
        // ALERT and ERROR share one branch and produce the same dialog: a title, an optional
        // message and a Close button that cancels it.
        Builder builder;
        // A null type makes this enum switch throw NullPointerException before any builder exists.
        switch (type) {
            case ALERT:
            case ERROR: {
                builder = buildSimpleDialog(context, title, dialogMessage);
                builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                break;
            }
            default: {
                throw new UnsupportedOperationException("This type of dialog could not be found: " + type);
            }
        }
        return builder;
    }

    /**
     * Be aware that Exception can be null!
     */
    public static Builder buildErrorDialog(final Activity context, final Exception e, String optionalMessage) {
        // Message precedence is a non-empty optionalMessage first, then the exception's message,
        // then the fixed text. Example: with optionalMessage "" and an exception whose
        // getMessage() is null, the message is null, buildSimpleDialog skips it, and the dialog
        // shows only the title.
        String dialogMessage = !StringUtils.isEmpty(optionalMessage) ? optionalMessage : (e != null ? e.getMessage() : "An unknown exception has occured");
        Builder builder = buildSimpleDialog(context, "An error has occured", dialogMessage);
        builder.setNegativeButton("Close",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        // The 'More info' button is added only when there is an exception whose stack trace can be
        // shown.
        if (e != null) {
            builder.setPositiveButton("More info",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int id) {
                            // The trace is computed on click, not when the dialog is built, and
                            // the same string is reused as the mail body below.
                            final String errorDetails = ExceptionUtils.getStackTrace(e);
                            Builder errorDetailDialog = buildSimpleDialog(context, "Error message", errorDetails);
                            errorDetailDialog.setPositiveButton("Email developer",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialogInterface, int id) {
                                            PackageManager pm = context.getPackageManager();
                                            ApplicationInfo ai;
                                            try {
                                                // Flag 0 requests no extra metadata, because the
                                                // lookup only serves to read the application label.
                                                ai = pm.getApplicationInfo(context.getPackageName(), 0);
                                            } catch (final PackageManager.NameNotFoundException nameNotFound) {
                                                // A failed lookup falls back to the '(unknown)'
                                                // label instead of aborting the mail.
                                                ai = null;
                                            }
                                            String applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");

                                            MailSender.sendMail(context, "developer@mail.example",
                                                    String.format("An error has occured in %s", applicationName), errorDetails);
                                        }
                                    });
                            errorDetailDialog.show();
                        }
                    });
        }
        return builder;
    }

    public static Builder buildSimpleDialog(final Context context, final String title, final String message) {
        Builder builder = new Builder(context);
        // StringUtils.isEmpty treats both null and "" as empty, so such messages leave the message
        // area unset. buildDialogWithEditText relies on this by passing "" before it sets its own
        // view.
        if (!StringUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        builder.setTitle(title);
        return builder;
    }

    public static Builder buildOptionsDialog(final Activity context, final String title, final String[] items, final DialogInterface.OnClickListener onClickListener) {
        Builder builder = new Builder(context);
        // Item taps reach onClickListener with the tapped index as the which argument.
        builder.setItems(items, onClickListener);
        builder.setTitle(title);
        return builder;
    }

    public static Builder buildMultiChoiceOptionsDialog(final Activity context, final String title, final String[] items, final boolean[] checkedItems, final DialogInterface.OnMultiChoiceClickListener listener) {
        Builder builder = new Builder(context);
        // checkedItems gives each item's initial checked state, in the same order as items.
        builder.setMultiChoiceItems(items, checkedItems, listener);
        builder.setTitle(title);
        return builder;
    }

    public static Builder buildSingleChoiceItemsDialog(final Context context, final String title, final String[] items, final int checkedItem, final DialogInterface.OnClickListener listener) {
        Builder builder = new Builder(context);
        // checkedItem is the index shown as selected when the dialog opens.
        builder.setSingleChoiceItems(items, checkedItem, listener);
        builder.setTitle(title);
        return builder;
    }

    public static ProgressDialog buildProgressDialog(final Context context,
                                                     final String titleDialog,
                                                     final String messageDialog,
                                                     final int theme,
                                                     final DialogInterface.OnCancelListener onCancelListener) {
        ProgressDialog progressDialog;
        // -1 is the sentinel the shorter overloads pass to mean no explicit theme, which selects
        // the single-argument ProgressDialog constructor.
        if (theme != -1) {
            progressDialog = new ProgressDialog(context, theme);
        } else {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setMessage(messageDialog);
        progressDialog.setTitle(titleDialog);
        // Cancelable lets the back key cancel the dialog, which fires onCancelListener. The
        // overloads that pass a null listener simply get no notification.
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);
        progressDialog.setOnCancelListener(onCancelListener);
        return progressDialog;
    }

    public static ProgressDialog buildProgressDialog(final Context context, final String titleDialog, final String messageDialog, final DialogInterface.OnCancelListener onCancelListener) {
        return buildProgressDialog(context, titleDialog, messageDialog, -1, onCancelListener);
    }

    public static ProgressDialog buildProgressDialog(final Context context, final String titleDialog, final String messageDialog, final int theme) {
        return buildProgressDialog(context, titleDialog, messageDialog, theme, null);
    }

    /**
     * Defaults are no theme (-1) and no cancel listener.
     */
    public static ProgressDialog buildProgressDialog(final Context context, final String titleDialog, final String messageDialog) {
        return buildProgressDialog(context, titleDialog, messageDialog, -1, null);
    }

    public static Builder buildDialogWithEditText(Activity context, String title, String textViewTitle, EditText editText, DialogInterface.OnClickListener okListener) {
        // Passes "" so no message is set and the custom view set below fills the body.
        Builder builder = DialogCreator.buildSimpleDialog(context, title, "");
        // A LinearLayout lays out horizontally by default, so the label sits to the left of the
        // edit field.
        LinearLayout layout = new LinearLayout(context);
        MyTextView myTextView = new MyTextView(context, textViewTitle);
        myTextView.setTextColor(Color.WHITE);
        layout.addView(myTextView);
        // The caller's EditText must not already have a parent, since addView throws
        // IllegalStateException for a child attached elsewhere.
        layout.addView(editText);
        builder.setView(layout);
        builder.setPositiveButton("Ok", okListener);
        builder.setNegativeButton("Cancel", new GenericOnClickCancelListener());
        return builder;
    }

    public static <T> Builder buildRetryOperationDialog(final Activity activity, final CustomProgressDialogTask<T> task,
                                                    final Exception exception) {
        // Starts from the ERROR builder. Its Close button is replaced further down, because a
        // second setNegativeButton call overrides the first.
        Builder dialog = buildDialog(DialogType.ERROR, activity, "Connection error",
                "Make sure you are connected to the internet and try again. If a retry fails please e-mail the developer.");
        dialog.setPositiveButton("Retry",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface,
                                        int id) {
                        // A fresh task is built from the failed task's operation and progress
                        // dialog and then executed, so the retry repeats the same work with the
                        // same progress UI.
                        new CustomProgressDialogTask<T>(activity, task.getOperation(),
                                task.getProgressDialog()).execute();
                    }

                });
        dialog.setNeutralButton("E-mail developer",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface,
                                        int id) {
                        // Takes the stack trace of the exception passed in, captured when the
                        // button is pressed.
                        final String errorDetails = ExceptionUtils.getStackTrace(exception);
                        MailSender.sendMail(activity, "developer@mail.example", "An error has occured in Bierdopje Subdownloader",
                                errorDetails);
                    }

                });
        dialog.setNegativeButton("Close", new GenericOnClickCancelListener());
        return dialog;
    }

}
