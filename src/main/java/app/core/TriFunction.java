/*
 * A callable that takes three untyped arguments and returns an untyped result.
 */
package app.core;

public interface TriFunction extends ChainBase {
   Object call(Object first, Object second, Object third);
}
