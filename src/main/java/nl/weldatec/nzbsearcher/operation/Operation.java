/*
 * A unit of work with no result that reports failure only by throwing.
 */
package nl.weldatec.nzbsearcher.operation;

/**
 * Work that Utility.executeBackgroundTask runs behind a progress dialog; what it throws is shown as
 * an error dialog.
 */
public interface Operation {
    void execute() throws Exception;
}
