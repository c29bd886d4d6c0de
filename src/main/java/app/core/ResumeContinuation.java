/*
 * ResultHandler that ignores its Throwable argument, resumes the stored continuation with
 * UnitValue.instance and returns that same value.
 */
package app.core;

public final class ResumeContinuation implements ResultHandler {
    public final Continuation4 continuation;

    public ResumeContinuation(Continuation4 continuation4) {
        this.continuation = continuation4;
    }

    @Override // app.core.ResultHandler
    public final Object invoke(Object obj) {
        // The cast throws ClassCastException for a non-Throwable argument.
        Throwable th = (Throwable) obj;
        this.continuation.resumeWith(UnitValue.instance);
        return UnitValue.instance;
    }
}
