/*
 * Runs one of four deferred actions on an AdvanceFragment, chosen by kind: ending a retry cycle,
 * scrolling to the shizukuMode preference, a plain refresh, or a retry attempt. The actions share
 * the fragment's retryScheduled and accessChecking flags and its handler. The refreshing kinds
 * call refreshState only while the fragment is attached.
 */
package app.core;

import androidx.preference.Preference;

import inc.trilokia.pubgfxtool.activities.AdvanceFragment;

public final class FragmentTask implements Runnable {
    public final int kind;
    public final AdvanceFragment fragment;

    public FragmentTask(AdvanceFragment advanceFragment, int i) {
        this.kind = i;
        this.fragment = advanceFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                AdvanceFragment advanceFragment = this.fragment;
                // The flags are cleared and the pending retry is removed before refreshing, so a
                // retry queued earlier cannot fire afterwards and set accessChecking again.
                advanceFragment.retryScheduled = false;
                advanceFragment.accessChecking = false;
                advanceFragment.handler.removeCallbacks(advanceFragment.retryRunnable);
                if (advanceFragment.isAdded()) {
                    advanceFragment.refreshState();
                    return;
                }
                return;
            case 1:
                AdvanceFragment advanceFragment2 = this.fragment;
                if (advanceFragment2.getListView() != null) {
                    Preference shizukuMode = advanceFragment2.shizukuMode;
                    if (shizukuMode != null) {
                        // The preference's order is used directly as the list position to scroll
                        // to.
                        int order = shizukuMode.getOrder();
                        advanceFragment2.getListView().smoothScrollToPosition(order);
                    }
                }
                return;
            case 2:
                AdvanceFragment advanceFragment3 = this.fragment;
                if (advanceFragment3.isAdded()) {
                    advanceFragment3.refreshState();
                    return;
                }
                return;
            // Any kind other than 0 to 2 lands here. The retry proceeds only if retryScheduled is
            // still set; kind 0 clears it and so cancels the retry.
            default:
                AdvanceFragment advanceFragment4 = this.fragment;
                if (advanceFragment4.retryScheduled && advanceFragment4.isAdded()) {
                    advanceFragment4.accessChecking = true;
                    advanceFragment4.refreshState();
                    return;
                }
                return;
        }
    }
}
