/*
 * Process-wide default dispatcher backed by a thread pool sized from SchedulerConfig. It cannot be
 * closed. Limiting its parallelism to at least the core pool size returns the dispatcher itself,
 * or a named wrapper, instead of a limited view.
 */
package app.core;

public final class DefaultDispatcher extends ExecutorDispatcher {
    public static final DefaultDispatcher INSTANCE;

    @Override
    public final void close() {
        throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
    }

    @Override
    public final CoroutineDispatcher limitedParallelism(int parallelism, String name) {
        PreferenceUtils.checkParallelism(parallelism);
        // For example, with a core pool size of 8, asking for 8 or more returns this dispatcher
        // (wrapped when a name is given), while 4 goes to the inherited limited implementation.
        return (parallelism >= SchedulerConfig.corePoolSize) ? (name != null ? new NamedDispatcher(this, name) : this) : super.limitedParallelism(parallelism, name);
    }

    static {
        // The executor is set before INSTANCE is assigned, so the singleton is never reachable
        // without its pool.
        DefaultDispatcher dispatcherInst = new DefaultDispatcher();
        dispatcherInst.executor = new ThreadPool(
                SchedulerConfig.corePoolSize,
                SchedulerConfig.maxPoolSize,
                SchedulerConfig.idleTimeNanos,
                SchedulerConfig.schedulerName
        );
        INSTANCE = dispatcherInst;
    }

    @Override
    public final String toString() {
        return "Dispatchers.Default";
    }
}
