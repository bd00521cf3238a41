/*
 * Base for helpers that need an Activity: subclasses reach it through the protected field, other
 * code through getActivity.
 */
package nl.weldatec.android.customframework.activity;

import android.app.Activity;

/**
 * Helper object that holds the activity that views are created with.
 */
public abstract class AbstractHelperActivity {
    protected Activity activity;

    public AbstractHelperActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
