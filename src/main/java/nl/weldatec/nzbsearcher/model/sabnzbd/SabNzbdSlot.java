/*
 * Holds one slot's fields as text, including the progress values, with getters only.
 */
package nl.weldatec.nzbsearcher.model.sabnzbd;

/**
 * One queue or history item. Queue slots have a filename and the progress fields, history slots a
 * name; both have the nzo id and a status.
 */
public class SabNzbdSlot {
    private String nzo_id;
    private String filename;
    private String name;
    private String status;
    private String percentage;
    /**
     * Sizes in MB, kept as text; they must be parsed before any arithmetic.
     */
    private String mb;
    private String mbleft;

    public String getNzo_id() {
        return nzo_id;
    }

    public String getFilename() {
        return filename;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getPercentage() {
        return percentage;
    }

    public String getMb() {
        return mb;
    }

    public String getMbleft() {
        return mbleft;
    }

    public boolean isPaused() {
        // Compares the exact text "Paused", case-sensitive; a null status gives false instead of
        // throwing.
        return "Paused".equals(status);
    }
}
