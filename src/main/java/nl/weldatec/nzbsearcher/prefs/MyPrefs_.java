/*
 * Wraps a private SharedPreferences file picked by the class of the context, so each activity that
 * builds one reads and writes its own file.
 */
package nl.weldatec.nzbsearcher.prefs;

import android.content.Context;

import com.googlecode.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

/**
 * Activity-scoped preferences: the file is named after the context's class, "_MyPrefs" appended.
 */
public final class MyPrefs_
    extends SharedPreferencesHelper
{


    public MyPrefs_(Context context) {
        super(context.getSharedPreferences((getLocalClassName(context)+"_MyPrefs"), Context.MODE_PRIVATE));
    }

    private static String getLocalClassName(Context context) {
        String packageName = context.getPackageName();
        String className = context.getClass().getName();
        int packageLen = packageName.length();
        // With package "nl.weldatec.nzbsearcher", the class
        // nl.weldatec.nzbsearcher.prefs.SettingsActivity_ gives "prefs.SettingsActivity_". A class
        // outside the package, or one that merely shares its prefix without a following '.', keeps
        // its full name.
        if (((!className.startsWith(packageName))||(className.length()<= packageLen))||(className.charAt(packageLen)!= '.')) {
            return className;
        }
        return className.substring((packageLen + 1));
    }

}
