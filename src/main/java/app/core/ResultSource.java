/*
 * Single-method interface whose resolve call yields an untyped result object.
 */
package app.core;

public interface ResultSource {
    Object resolve();
}
