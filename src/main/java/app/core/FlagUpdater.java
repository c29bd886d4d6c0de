/*
 * Runnable that stores a new connectivity flag on the callback's holder and notifies the listener
 * only when the flag has changed.
 */
package app.core;

public final class FlagUpdater implements Runnable {
   public final NetworkCallback callback;
   public final boolean connected;

   public FlagUpdater(NetworkCallback callback, boolean connected) {
      this.callback = callback;
      this.connected = connected;
   }

   @Override
   public final void run() {
      MainThreadCheck.assertMainThread();
      NetworkCallbackHolder holder = this.callback.holder;
      boolean previous = holder.connected;
      boolean current = this.connected;
      holder.connected = current;
      // Example: a change from false to true calls onConnectivityChanged(true), while true
      // followed by true calls nothing.
      if (previous != current) {
         ((ConnectivityListener)holder.listener).onConnectivityChanged(current);
      }

   }
}
