/*
 * Cancellation handler that passes the cause to a wrapped completion handler at most once, using a
 * compare-and-set on a flag that is never reset.
 */
package app.core;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class OnceCancelHandler extends CancelHandler {
    public static final AtomicIntegerFieldUpdater invokedUpdater;
    public final CompletionHandler handler;
    /**
     * Must stay a volatile int named _invoked, because the field updater looks it up by that name
     * when the class is loaded.
     */
    private volatile int _invoked;

    static {
        invokedUpdater =
                AtomicIntegerFieldUpdater.newUpdater(OnceCancelHandler.class, "_invoked");
    }

    public OnceCancelHandler(CompletionHandler completionHandler) {
        this.handler = completionHandler;
        this._invoked = 0;
    }

    @Override
    public final Object invoke(Object value) {
        // The value is cast to Throwable, so it must be a cause or null.
        onCancel((Throwable) value);
        return Unit.INSTANCE;
    }

    // Only the first cancellation reaches the handler
    @Override
    public final void onCancel(Throwable cause) {
        if (invokedUpdater.compareAndSet(this, 0, 1)) {
            this.handler.invoke(cause);
        }
    }
}
