/*
 * DialogCommand whose positive and negative actions both do nothing.
 */
package nl.weldatec.android.customframework.dialog.command;

public class NullCommand implements DialogCommand {
    @Override
    public void executePositive() {

    }

    @Override
    public void executeNegative() {

    }
}
