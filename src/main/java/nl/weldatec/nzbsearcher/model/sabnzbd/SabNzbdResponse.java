/*
 * Reports whether an action succeeded, with the error text to show when status is false.
 */
package nl.weldatec.nzbsearcher.model.sabnzbd;

/**
 * SABnzbd's answer to an action: {"status":true} or {"status":false,"error":"..."}.
 */
public class SabNzbdResponse {
    private boolean status;
    private String error;

    public boolean getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }
}
