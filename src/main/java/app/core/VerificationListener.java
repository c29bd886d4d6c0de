/*
 * Told when ConfigChecker has a verification verdict for it.
 */
package app.core;

public interface VerificationListener {
    void onVerificationComplete(boolean verified, String message);
}
