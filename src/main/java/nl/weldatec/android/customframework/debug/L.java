/*
 * Static shortcuts over Android's Log and Toast.
 */
package nl.weldatec.android.customframework.debug;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Short hands for logging and toasts.
 */
public class L {
    private static final String TAG = "customframework";

    public static void error(Exception e) {
        // String.valueOf turns a null message into "null", and the exception is passed on so its
        // stack trace is logged too.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void makeToast(Context context, int message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
