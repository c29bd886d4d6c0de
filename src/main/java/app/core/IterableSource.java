/*
 * Adapts a source to an Iterator according to kind: 0 means an Iterable, 1 a suspend block driven
 * through a new SequenceIterator, and any other value an Iterator returned as is.
 */
package app.core;

import java.util.Iterator;

public final class IterableSource implements ElementSequence {

    public final Object source;
    public final int kind;

    public IterableSource(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Iterator iterator() {
        switch (kind) {
            case 0:{
                return ((Iterable)source).iterator();
            }
            case 1:{
                SuspendBlock block = (SuspendBlock)source;
                Intrinsics.checkNotNullParameter(block, "block");
                SequenceIterator it = new SequenceIterator();
                // The iterator is passed as both the receiver and the completion of the block's
                // continuation.
                it.continuation = MediaTypes.createContinuation(it, block, it);
                return it;
            }
            default:
                // The same Iterator is returned on every call, so it can be traversed only once.
                return (Iterator)source;
        }
    }
}
