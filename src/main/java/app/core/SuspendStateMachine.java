/*
 * Resumption object for ReleaseNotesManager.getUnseenNotes: on resume it saves the incoming value
 * in result, sets the top bit of resultFlags, and calls getUnseenNotes again with itself. The
 * label, index and collector fields are public state it carries between those calls.
 */
package app.core;

public final class SuspendStateMachine extends Continuation2 {
    public int label;
    public int index;
    public StreamModelLoaderFactory collector;
    public Object result;
    public int resultFlags;
    public final ReleaseNotesManager owner;

    public SuspendStateMachine(ReleaseNotesManager owner, Continuation2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.resultFlags |= Integer.MIN_VALUE;
        return this.owner.getUnseenNotes(this);
    }
}
