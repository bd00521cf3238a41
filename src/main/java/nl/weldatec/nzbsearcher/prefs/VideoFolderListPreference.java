/*
 * Preference that shows no dialog of its own: opening it starts Utility.startChooseFolderActivity
 * with request code 2, and SettingsActivity.onActivityResult saves that result as
 * downloadLocation.
 */
package nl.weldatec.nzbsearcher.prefs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import nl.weldatec.nzbsearcher.database.CustomPreferenceManager;
import nl.weldatec.nzbsearcher.utils.Utility;

import org.apache.commons.lang3.StringUtils;

public class VideoFolderListPreference extends DialogPreference {

    private Activity activity;

    public VideoFolderListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity because the picker result is delivered to it; any other
        // Context throws ClassCastException here. The summary is replaced only when a download
        // path is already stored.
        this.activity = (Activity) context;
        final String summary = CustomPreferenceManager.getInstance(context).getDownloadPath();
        if (!StringUtils.isEmpty(summary)) {
            setSummary(summary);
        }
    }

    @Override
    protected void showDialog(Bundle state) {
        Utility.startChooseFolderActivity(activity, 2);
    }
}
