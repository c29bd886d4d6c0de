/*
 * Keeps the retry flag, listener list and sink given at creation. On a result, it hands all of
 * them, with the result and message, to IntegrityGate.finishAllChecks.
 */
package app.core;

import java.util.List;

public final class ResultDispatcher implements ResultCallback {
    public final boolean retryable;
    public final List listeners;
    public final ListenerHolder sink;

    public ResultDispatcher(boolean retryable, List list, ListenerHolder listenerHolder) {
        this.retryable = retryable;
        this.listeners = list;
        this.sink = listenerHolder;
    }

    @Override
    public final void onResult(boolean result, String message) {
        IntegrityGate.finishAllChecks(this.retryable, this.listeners, this.sink, result, message);
    }
}
