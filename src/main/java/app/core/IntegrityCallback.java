/*
 * Receives the outcome of one integrity check: whether the app counts as legitimate, and a
 * message saying why (null on a clean pass).
 */
package app.core;

public interface IntegrityCallback {
    void onResult(boolean legitimate, String message);
}
