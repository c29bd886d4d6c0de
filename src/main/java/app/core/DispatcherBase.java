/*
 * Sends every task to a single TaskScheduler created in the constructor with the given pool sizes
 * and keep-alive. dispatch and dispatchYield ignore the context and differ only in the boolean and
 * int they pass to dispatchDefault.
 */
package app.core;

public abstract class DispatcherBase extends TaskDispatcher {

    public final TaskScheduler dispatcher;

    public DispatcherBase(int corePoolSize, int maxPoolSize, long idleWorkerKeepAliveNs) {
        this.dispatcher = new TaskScheduler(corePoolSize, maxPoolSize, idleWorkerKeepAliveNs, "DefaultDispatcher");
    }

    @Override
    public final void dispatch(ExecutionContext context, Runnable block) {
        TaskScheduler.dispatchDefault(this.dispatcher, block, false, 6);
    }

    @Override
    public final void dispatchYield(ExecutionContext context, Runnable block) {
        TaskScheduler.dispatchDefault(this.dispatcher, block, true, 2);
    }


}
