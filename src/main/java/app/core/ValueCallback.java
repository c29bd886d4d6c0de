/*
 * Declares one callback taking an ItemData result and an int config type.
 */
package app.core;

/**
 * Callback which will be invoked on results.
 */
public interface ValueCallback {
    void onResult(ItemData capabilities, int configType);
}
