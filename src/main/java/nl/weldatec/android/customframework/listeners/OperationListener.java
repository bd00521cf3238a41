/*
 * Callback that receives the data an operation produced once it completes.
 */
package nl.weldatec.android.customframework.listeners;

public interface OperationListener<T> {
    void onOperationComplete(T data);
}
