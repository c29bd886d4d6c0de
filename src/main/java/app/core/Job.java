/*
 * Job contract: query activity, start, cancel with a cause, attach child continuations, and
 * register completion handlers that return disposable handles.
 */
package app.core;

import java.util.concurrent.CancellationException;

public interface Job extends ContextElement {
    boolean isActive();

    void cancel(CancellationException cancellationException);

    ExceptionHandler attachChild(Continuation continuation);

    CancellationException getCancellationException();

    DisposableHandle invokeOnCompletion(boolean z, boolean z2, CompletionHandler completionHandler);

    boolean start();
}
