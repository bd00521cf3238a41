/*
 * One shape serves both queue and history bodies; the fields a history answer lacks stay false or
 * null.
 */
package nl.weldatec.nzbsearcher.model.sabnzbd;

import java.util.List;

/**
 * The body of a queue or history answer: its slots, and for the queue whether it is paused and the
 * download speed.
 */
public class SabNzbdQueueDto {
    private boolean paused;
    /**
     * Kept as the text the server sends; setSpeed lets it be replaced.
     */
    private String speed;
    private List<SabNzbdSlot> slots;

    public boolean isPaused() {
        return paused;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public List<SabNzbdSlot> getSlots() {
        return slots;
    }
}
