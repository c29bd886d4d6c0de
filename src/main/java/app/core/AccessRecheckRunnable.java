/*
 * For selector 2, rechecks privileged access and then hands the queued runnables in
 * PrivilegedAccess.pendingRunnables to the main thread. When the error check reports a problem and
 * a retry is allowed, it waits and asks once more. The queue is emptied either way. Any other
 * selector does nothing.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;

public final class AccessRecheckRunnable implements Runnable {
    public final int selector;
    public final Context context;

    public AccessRecheckRunnable(Context context, int selector) {
        this.selector = selector;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            case 2:
                Context ctx = this.context;
                // Check once more after a short delay when the first check reported an error.
                if (PrivilegedAccess.getErrorMessage(ctx) != null && PrivilegedAccess.shouldRetry(ctx)) {
                    // This blocks the running thread for 3 seconds before the second check.
                    SystemClock.sleep(3000L);
                    PrivilegedAccess.getErrorMessage(ctx);
                }
                ArrayList pendingTasks = PrivilegedAccess.pendingRunnables;
                ArrayList list;
                // The list is copied and cleared under its lock, so a runnable queued after the
                // copy waits for a later pass and none is posted twice.
                synchronized (pendingTasks) {
                    list = new ArrayList<>(pendingTasks);
                    pendingTasks.clear();
                }
                Handler handler = new Handler(Looper.getMainLooper());
                int size = list.size();
                int i = 0;
                while (i < size) {
                    Object task = list.get(i);
                    i++;
                    // The runnables run on the main thread in the order they were queued.
                    handler.post((Runnable) task);
                }
                return;
        }
    }
}
