/*
 * Timing shared by main-thread callbacks that repeat, in milliseconds.
 */
package app.core;

public final class MainThread {
    /**
     * Pause between two steps of a repeating main-thread callback.
     */
    public static final int REPEAT_DELAY_MS = 3000;

    private MainThread() {
    }
}
