/*
 * Single-method interface that returns a value of any type on demand.
 */
package app.core;

public interface ValueProvider {
    Object provide();
}
