package nl.weldatec.android.customframework.operation;

/**
 * execute runs on the background thread. executePostOperation runs on the UI thread, and only for
 * a non-null result.
 */
public interface Operation<T> {
    /**
     * Defines the operation that's being executed, for example, if you fetch data from the server or
     * perform some long lasting operation
     *
     * @return the result of the operation
     * @throws Exception - is being thrown in CustomProgressDialogTask when an error occurs
     */
    T execute() throws Exception;

    /**
     * Method that is executed in the AsyncTask post execute
     *
     * @param data - the returned data from the {@link #execute()} method
     * @throws Exception
     */
    void executePostOperation(T data) throws Exception;
}
