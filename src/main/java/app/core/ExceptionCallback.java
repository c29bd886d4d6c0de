/*
 * Single-method callback that receives an Exception reported by some operation.
 */
package app.core;

public interface ExceptionCallback {
    void onError(Exception exc);
}
