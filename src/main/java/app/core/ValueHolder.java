/*
 * Extends Valued with a getValue accessor that returns an untyped Object.
 */
package app.core;

public interface ValueHolder extends Valued {
    Object getValue();
}
