/*
 * Static fields that one screen sets and another reads later, so their values last as long as the
 * process; TRIAL_VERSION is a fixed switch.
 */
package nl.weldatec.nzbsearcher.activities;

import android.widget.EditText;

import nl.weldatec.nzbsearcher.model.DownloadResult;

/**
 * Values shared between screens: the fragment on screen, the NZB waiting for the folder chooser
 * and the keystore field waiting for the file chooser.
 */
public class Constants {
    public static final boolean TRIAL_VERSION = false;
    public static Class<?> fragmentShowing;
    public static DownloadResult downloadResult;
    public static EditText keystoreEditText;
}
