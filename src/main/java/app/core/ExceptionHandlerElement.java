/*
 * Context element that forwards exceptions to the handler from getHandler(). On cancellation it
 * resumes its stored continuation with that handler rather than with the cause.
 */
package app.core;

public final class ExceptionHandlerElement extends AbstractContextElement implements ExceptionHandler {
    public final Continuation continuation;

    public ExceptionHandlerElement(Continuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public final boolean handleException(Throwable th) {
        return getHandler().tryHandle(th);
    }

    @Override
    public final boolean isOnCancelling() {
        return true;
    }

    @Override
    public final void onCancelled(Throwable th) {
        this.continuation.resume(getHandler());
    }
}
