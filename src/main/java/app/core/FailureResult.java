/*
 * Outcome of an attempt that threw: holds the Throwable, so a caller can tell a failure from a
 * plain result with instanceof (see PreferenceUtils.toFailure).
 */
package app.core;

public final class FailureResult {
    public final Throwable exception;

    public FailureResult(Throwable exception) {
        this.exception = exception;
    }
}
