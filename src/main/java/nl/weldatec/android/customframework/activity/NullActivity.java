package nl.weldatec.android.customframework.activity;

import android.app.Activity;

/**
 * An activity that is never started, for places that require one but have none.
 */
public class NullActivity extends Activity {
}
