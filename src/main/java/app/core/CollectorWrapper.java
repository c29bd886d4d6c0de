/*
 * Wraps a flow collector so each emitted value is delivered inside the source coroutine context
 * without redispatch. The context's thread elements are captured once at construction and reused
 * for every emit.
 */
package app.core;

public final class CollectorWrapper implements FlowCollector {
    public final CoroutineContext source;
    public final Object state;
    public final WhatsNewDialogCoroutine collector;

    public CollectorWrapper(FlowCollector flowCollector, CoroutineContext coroutineContext) {
        this.source = coroutineContext;
        this.state = ThreadContextUtils.threadContextElements(coroutineContext);
        this.collector = new WhatsNewDialogCoroutine(flowCollector, null, 4);
    }

    // Forwards each value to the downstream collector inside the source context
    @Override
    public final Object emit(Object obj, Continuation continuation) {
        Object result = CoroutineUtils.withContextUndispatched(this.source, obj, this.state, this.collector, continuation);
        // Any result that is not suspended becomes the Unit instance.
        return result == CollectorCPS.COROUTINE_SUSPENDED ? result : UnitValue.instance;
    }
}
