/*
 * Polls a condition up to 500 times, 10 ms apart, running queued main-looper work between polls so
 * main-thread callbacks can happen, and fails if it is still false after about five seconds.
 */
package nl.weldatec.android.customframework.tasks;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/**
 * Waits for background work, running the main looper meanwhile.
 */
final class Await {
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
