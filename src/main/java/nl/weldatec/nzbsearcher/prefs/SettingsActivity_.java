/*
 * Extends SettingsActivity to create its MyPrefs_ helper before setup and to route one activity
 * result, request code 3, to onChooseKeystoreLocation.
 */
package nl.weldatec.nzbsearcher.prefs;

import android.content.Intent;
import android.os.Bundle;

public final class SettingsActivity_
    extends SettingsActivity
{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The preferences helper is assigned before the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        // The file name comes from this activity's class, so these settings are kept apart from
        // the default shared preferences.
        myPrefs = new MyPrefs_(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles its own request codes first; the result code is not checked.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case  3 :
                // data is passed on unchecked and may be null, for instance when the picker is
                // left without a choice.
                SettingsActivity_.this.onChooseKeystoreLocation(data);
                break;
        }
    }

}
