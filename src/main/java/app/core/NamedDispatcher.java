/*
 * Wraps a coroutine dispatcher so it has a fixed name for toString, while passing all dispatching
 * through unchanged. Delayed resumes go to the wrapped dispatcher when it implements Delay, and
 * otherwise to DefaultExecutorHolder.INSTANCE, so the wrapper always has a Delay to call.
 */
package app.core;

public final class NamedDispatcher extends CoroutineDispatcher implements Delay {
    public final Delay delay;
    public final CoroutineDispatcher dispatcher;
    public final String name;

    public NamedDispatcher(CoroutineDispatcher coroutineDispatcher, String str) {
        Delay delay2 = coroutineDispatcher instanceof Delay ? (Delay) coroutineDispatcher : null;
        this.delay = delay2 == null ? DefaultExecutorHolder.INSTANCE : delay2;
        this.dispatcher = coroutineDispatcher;
        this.name = str;
    }

    @Override
    public final void dispatch(CoroutineContext coroutineContext, Runnable runnable) {
        this.dispatcher.dispatch(coroutineContext, runnable);
    }

    @Override
    public final void dispatchYield(CoroutineContext coroutineContext, Runnable runnable) {
        this.dispatcher.dispatchYield(coroutineContext, runnable);
    }

    @Override
    public final boolean isDispatchNeeded(CoroutineContext coroutineContext) {
        return this.dispatcher.isDispatchNeeded(coroutineContext);
    }

    @Override
    public final void scheduleResumeAfterDelay(long j, CancellableContinuation continuation) {
        // delay is chosen once in the constructor and is never null, because of the fallback.
        this.delay.scheduleResumeAfterDelay(j, continuation);
    }

    @Override
    public final String toString() {
        // The name given at construction is the whole string form; the wrapped dispatcher does not
        // appear in it.
        return this.name;
    }
}
