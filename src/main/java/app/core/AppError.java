/*
 * Unchecked Error subclass carrying a message and, optionally, a cause.
 */
package app.core;

public final class AppError extends Error {
    public AppError(String m) {
        super(m);
    }

    public AppError(String m, Throwable cause) {
        super(m, cause);
    }
}
