package nl.weldatec.android.customframework.listeners;

/**
 * CustomProgressDialogTask always passes an empty string as the message.
 */
public interface ErrorHandler {
    /**
     * Error handler for calls
     *
     * @param e     the exception which could be thrown
     * @param error the error message
     */
    public void handleError(Exception e, String error);
}
