/*
 * An Operation that can also report whether it has finished.
 */
package nl.weldatec.android.customframework.operation;

public interface FinishableOperation<T> extends Operation<T> {
    boolean isFinished();
}
