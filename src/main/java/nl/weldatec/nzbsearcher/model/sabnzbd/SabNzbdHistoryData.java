/*
 * Wraps the history body, which reuses the queue body type since both carry slots.
 */
package nl.weldatec.nzbsearcher.model.sabnzbd;

/**
 * SABnzbd's mode=history answer: {"history":{"slots":[...]}}.
 */
public class SabNzbdHistoryData {
    private SabNzbdQueueDto history;

    public SabNzbdQueueDto getHistory() {
        return history;
    }
}
