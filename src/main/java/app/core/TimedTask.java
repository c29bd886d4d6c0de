/*
 * Scheduled task that runs a wrapped Runnable. toString shows the runnable's class, its identity
 * hex, the execution time and the blocking mode, for example Task[Foo@1a2b, 500, Blocking].
 */
package app.core;

public final class TimedTask extends ScheduledTask {
    public final Runnable runnable;

    public TimedTask(Runnable runnable, long executionTime, boolean blocking) {
        super(executionTime, blocking);
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        this.runnable.run();
    }

    @Override
    public final String toString() {
        return "Task[" + this.runnable.getClass().getSimpleName() + '@' + AppUtils.identityHex(this.runnable) + ", " + executionTime + ", " + (blocking ? "Blocking" : "Non-blocking") + ']';
    }
}
