/*
 * Callback that receives the ConfigChecker.Result once a debug check finishes.
 */
package app.core;

public interface DebugCheckListener {
    void onDebugCheckComplete(ConfigChecker.Result result);
}
