/*
 * Task that, under the DiskCache's own lock, trims the cache to size and rewrites the journal when
 * needsRebuild says so; it always returns null.
 */
package app.core;

import java.io.IOException;
import java.util.concurrent.Callable;

public final class CacheFlushCallable implements Callable {

    public final DiskCache cache;

    public CacheFlushCallable(DiskCache cache) {
        this.cache = cache;
    }

    @Override
    public final Object call() throws IOException {

        synchronized (cache) {
            // With no writer there is nothing to trim or rebuild, so the call returns without
            // touching the cache.
            if (cache.writer == null) {
                return null;
            }

            cache.trimToSize();
            if (cache.needsRebuild()) {
                cache.rebuildJournal();
                // operationCount is zeroed only after a rebuild, never after a plain trim.
                cache.operationCount = 0;
            }
        }
        return null;
    }
}
