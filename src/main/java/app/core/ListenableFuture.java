package app.core;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * Future that also accepts listeners, each run on the executor registered with it.
 */
public interface ListenableFuture<V> extends Future<V> {
    /**
     * Registers a listener to be run on the given executor.
     *
     * @param listener The listener to run.
     * @param executor The Executor to run the listener in.
     */
    void addListener(Runnable listener, Executor executor);
}
