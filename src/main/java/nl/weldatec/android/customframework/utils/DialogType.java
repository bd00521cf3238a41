package nl.weldatec.android.customframework.utils;

/**
 * Both values are currently handled identically by DialogCreator.buildDialog.
 */
public enum DialogType {
    /**
     * Used for showing an error. So whenever something went wrong use this one!
     */
    ERROR,
    /**
     * Just a simple alert to warn a user something
     */
    ALERT
}
