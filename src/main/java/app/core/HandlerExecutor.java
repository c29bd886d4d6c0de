/*
 * Executor that posts each task to a Handler, so tasks run in order on that handler's Looper
 * thread.
 */
package app.core;

import android.os.Handler;

import java.util.concurrent.Executor;

public final class HandlerExecutor implements Executor {
    public final Handler handler;

    public HandlerExecutor(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void execute(Runnable task) {
        this.handler.post(task);
    }
}
