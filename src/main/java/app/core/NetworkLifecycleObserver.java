/*
 * Ties a CacheSweeper listener to start and stop calls on the SingletonConnectivityReceiver for
 * the application context. The receiver's HashSet of listeners acts as a reference count: the
 * default-network callback is registered when the set gains its first listener and unregistered
 * when it becomes empty. Both paths lock the receiver, so set changes and the registered flag move
 * together. The set ignores duplicates, so one onStop undoes any number of onStart calls for the
 * same listener.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import java.util.HashSet;

/**
 * Registers a listener with the shared network receiver while started
 * and removes it again when stopped.
 */
public final class NetworkLifecycleObserver implements LifecycleCallbacks {

    public final Context appContext;
    public final CacheSweeper listener;

    public NetworkLifecycleObserver(Context context, CacheSweeper listener) {
        // Kept as the application context so that onStart and onStop always resolve the receiver
        // from the same context.
        this.appContext = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    public final void onStop() {
        SingletonConnectivityReceiver receiver = SingletonConnectivityReceiver.get(appContext);
        CacheSweeper listener = this.listener;
        synchronized (receiver) {
            ((HashSet) receiver.listeners).remove(listener);
            // Unregister the network callback once the last listener is gone
            if (receiver.registered && ((HashSet) receiver.listeners).isEmpty()) {
                NetworkMonitor monitor = (NetworkMonitor) receiver.monitor;
                ((ConnectivityManager) ((LazySupplier) monitor.connectivityManager).get()).unregisterNetworkCallback((ConnectivityCallback) monitor.callback);
                receiver.registered = false;
            }
        }
    }

    @Override
    public final void onDestroy() {
    }

    @Override
    public final void onStart() {
        SingletonConnectivityReceiver receiver = SingletonConnectivityReceiver.get(appContext);
        CacheSweeper listener = this.listener;
        synchronized (receiver) {
            ((HashSet) receiver.listeners).add(listener);
            // Register the network callback when the first listener arrives
            if (!receiver.registered && !((HashSet) receiver.listeners).isEmpty()) {
                NetworkMonitor monitor = (NetworkMonitor) receiver.monitor;
                LazySupplier supplier = (LazySupplier) monitor.connectivityManager;
                Network activeNetwork = ((ConnectivityManager) supplier.get()).getActiveNetwork();
                boolean registered = false;
                // isConnected is seeded from the active network before any callback arrives; no
                // active network means disconnected.
                monitor.isConnected = activeNetwork != null;
                try {
                    ((ConnectivityManager) supplier.get()).registerDefaultNetworkCallback((ConnectivityCallback) monitor.callback);
                    registered = true;
                } catch (RuntimeException e) {
                    // Registration failed; the receiver stays unregistered
                }
                // If registration threw, registered stays false, and the next onStart with
                // listeners present tries again.
                receiver.registered = registered;
            }
        }
    }
}
