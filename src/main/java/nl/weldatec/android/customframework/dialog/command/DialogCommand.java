/*
 * Two actions a dialog can run: one positive, one negative.
 */
package nl.weldatec.android.customframework.dialog.command;

public interface DialogCommand {
    void executePositive();
    void executeNegative();
}
