/*
 * Immutable wrapper carrying a single UpdateManager reference.
 */
package app.core;

public final class HandleHolder {
   public final UpdateManager handle;

   public HandleHolder(UpdateManager handle) {
      this.handle = handle;
   }
}
