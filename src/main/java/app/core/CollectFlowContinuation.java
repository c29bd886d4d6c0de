/*
 * Holds the resume label, the last result and the suspended locals for the coroutine in
 * PreferenceUtils.collectFlow. On resumption it stores the result, sets the sign bit of label and
 * re-enters collectFlow with itself as the continuation.
 */
package app.core;

public final class CollectFlowContinuation extends Continuation2 {
    public int label;
    public Object result;
    public FlowCollector scope;
    public SendChannel job;
    public ChannelIterator call;
    public boolean flag;

    public CollectFlowContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label = this.label | Integer.MIN_VALUE;
        return PreferenceUtils.collectFlow(null, null, false, this);
    }
}
