/*
 * Wraps the queue body of the answer, found under its "queue" key.
 */
package nl.weldatec.nzbsearcher.model.sabnzbd;

/**
 * SABnzbd's mode=queue answer: {"queue":{...}}.
 */
public class SabNzbdQueueData {
    private SabNzbdQueueDto queue;

    public SabNzbdQueueDto getQueue() {
        return queue;
    }
}
