/*
 * Settles one shared value. Each caller of decide computes a candidate with propose, and the first
 * candidate swapped into _consensus by compare-and-set is kept. Every caller then hands its
 * argument and that value to onDecided.
 */
package app.core;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class OnceValue extends LazyBase {
    public static final AtomicReferenceFieldUpdater CONSENSUS_UPDATER = AtomicReferenceFieldUpdater.newUpdater(OnceValue.class, Object.class, "_consensus");
    /**
     * PENDING means undecided; volatile makes the stored winner visible to all threads.
     */
    private volatile Object _consensus = ConsensusSentinels.PENDING;

    // The first proposed value stored wins; every caller gets that value.
    @Override // app.core.LazyBase
    public final Object decide(Object obj) {
        Object consensusResult = this._consensus;
        if (consensusResult == ConsensusSentinels.PENDING) {
            Object proposeResult = propose(obj);
            // propose may run in several threads at once, so the field is reread in case another
            // caller has already won.
            consensusResult = this._consensus;
            if (consensusResult == ConsensusSentinels.PENDING) {
                do {
                    if (CONSENSUS_UPDATER.compareAndSet(this, ConsensusSentinels.PENDING, proposeResult)) {
                        consensusResult = proposeResult;
                        onDecided(obj, consensusResult);
                        return consensusResult;
                    }
                } while (CONSENSUS_UPDATER.get(this) == ConsensusSentinels.PENDING);
                consensusResult = this._consensus;
            }
        }
        onDecided(obj, consensusResult);
        return consensusResult;
    }

    public abstract ConsensusResult propose(Object obj);

    public abstract void onDecided(Object key, Object consensus);
}
