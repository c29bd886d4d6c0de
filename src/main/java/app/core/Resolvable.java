/*
 * Something that can produce a Resolution and report whether it is already resolved.
 */
package app.core;

public interface Resolvable {
   Resolution resolve();

   boolean isResolved();
}
