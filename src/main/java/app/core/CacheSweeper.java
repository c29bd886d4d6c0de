/*
 * Trims cache entries when the state changes to background. Under the request manager's lock it
 * walks a snapshot of the monitor's items and clears every entry that is neither active nor
 * pinned. It then either finishes each cleared entry at once or queues it in the monitor's
 * deferred set.
 */
package app.core;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class CacheSweeper implements StateChangeListener {
    public final GlideRequestManager requestManager;

    public final NetworkMonitor networkMonitor;

    public CacheSweeper(GlideRequestManager requestManager, NetworkMonitor monitor) {
        this.requestManager = requestManager;
        this.networkMonitor = monitor;
    }

    @Override
    public final void onStateChanged(boolean background) {
        if (!background) {
            return;
        }
        synchronized (this.requestManager) {

            NetworkMonitor monitor = this.networkMonitor;
            // Iterating a copy keeps the loop independent of any later change to monitor.items.
            ArrayList keys = CollectionUtils.copyOf((Set) monitor.items);

            Iterator i = keys.iterator();
            while (i.hasNext()) {
                CacheEntry key = (CacheEntry) i.next();

                if (key.isActive())
                    continue;

                if (key.isPinned())
                    continue;

                key.clear();

                // When finishImmediately is true, the entry goes to the deferred set instead of
                // being finished here.
                if (monitor.finishImmediately) {
                    ((HashSet) monitor.deferred).add(key);
                } else {
                    key.finish();
                }
            }
        }
    }
}
