/*
 * Stands for a pending channel receive on behalf of a suspended continuation, resuming it with the
 * received value or with the close outcome when the channel closes. With receiveMode 1, which the
 * constructor always sets, values and close causes are wrapped in ChannelResult; otherwise the raw
 * value is passed or the continuation resumes with a failure.
 */
package app.core;

public class ReceiveElement extends ReceiveBase {
    public final int receiveMode;
    public final ContinuationHandle channel;

    @Override
    public final void resumeReceiveClosed(ClosedToken closed) {
        Object result;
        if (this.receiveMode == 1 ) {
            Throwable cause = closed.closeCause;
            ClosedResult token = new ClosedResult(cause);
            result = new ChannelResult(token);
        } else {
            result = ResultFactory.createFailure(closed.receiveException());
        }

        ((ResumableContinuation)this.channel).resumeWith(result);
    }

    @Override
    public final Symbol tryResumeReceive(Object otherOp) {
        Object value;
        if (this.receiveMode == 1) {
            value = new ChannelResult(otherOp);
        } else {
            value = otherOp;
        }

        CompletionHandler resumeOnCancellation = this.cancellationHandler(otherOp);
        Object resumed = ((ResumableContinuation)this.channel).tryResume(value, null, resumeOnCancellation);
        // A null from tryResume means the continuation could not be resumed, so the receive is not
        // claimed; otherwise the shared token signals that completeResumeReceive must follow.
        return resumed == null ? null : ChannelSymbols.RESUME_TOKEN;
    }

    @Override
    public final void completeResumeReceive(Object token) {
        ResumableContinuation continuation = (ResumableContinuation)this.channel;
        // Finishes the resume started by tryResumeReceive, dispatching in the continuation's own
        // resume mode.
        continuation.dispatchResume(continuation.resumeMode);
    }

    public final String toString() {
        return "ReceiveElement@" + ConsensusSentinels.hexAddress(this) + "[receiveMode=" + this.receiveMode + ']';
    }

    public ReceiveElement(ResumableContinuation channel) {
        this.channel = channel;
        this.receiveMode = 1;
    }
}
