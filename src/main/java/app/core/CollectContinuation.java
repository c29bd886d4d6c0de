/*
 * Resumption object for a suspending Flow.collect call. When resumed, it stores the incoming value
 * and calls collect again with itself, so collect continues from the state kept in these fields.
 */
package app.core;

public final class CollectContinuation extends ContinuationImpl {
    public CollectorState collectorState;
    public Object result;
    public final Flow this$0;
    public int suspendFlags;

    public CollectContinuation(Flow flow, Continuation continuation) {
        super(continuation);
        this.this$0 = flow;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // Sign bit marks the continuation as resumed
        this.suspendFlags |= Integer.MIN_VALUE;
        return this.this$0.collect(null, this);
    }
}
