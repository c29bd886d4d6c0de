/*
 * Callbacks for start, pause and destroy lifecycle events.
 */
package app.core;

public interface LifecycleEvents {
    void onDestroy();

    void onPause();

    void onStart();
}
