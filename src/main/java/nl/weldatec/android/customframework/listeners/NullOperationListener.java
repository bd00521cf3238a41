/*
 * OperationListener that ignores the completed result, for callers needing no callback.
 */
package nl.weldatec.android.customframework.listeners;

public class NullOperationListener<T> implements OperationListener<T> {
    @Override
    public void onOperationComplete(T data) {

    }
}
