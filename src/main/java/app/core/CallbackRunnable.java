/*
 * Runnable base that runs the subclass's execute and hands any thrown Exception to the optional
 * ErrorCallback; with no callback the exception is swallowed.
 */
package app.core;

public abstract class CallbackRunnable implements Runnable {
    public final ErrorCallback callback;
    public CallbackRunnable() {
        callback = null;
    }

    @Override
    public final void run() {
        // Only Exception is caught; an Error thrown by execute still propagates out of run.
        try {
            execute();
        } catch (Exception e) {
            if(callback != null) {
                callback.onError(e);
            }
        }
    }

    public CallbackRunnable(ErrorCallback callback) {
        this.callback = callback;
    }

    public abstract void execute();
}
