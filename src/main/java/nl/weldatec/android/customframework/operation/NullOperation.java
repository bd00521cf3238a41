/*
 * Operation that always returns true and does nothing in its post step.
 */
package nl.weldatec.android.customframework.operation;

public class NullOperation implements Operation<Boolean> {
    @Override
    public Boolean execute() throws Exception {
        return true;
    }

    @Override
    public void executePostOperation(Boolean data) throws Exception {

    }
}
