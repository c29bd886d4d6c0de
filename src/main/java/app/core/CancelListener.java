/*
 * Cancelling the bar intro sheet (back or a tap outside) marks the intro as seen, like its
 * buttons do.
 */
package app.core;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final DeferredAction markSeen;

    public CancelListener(DeferredAction markSeen) {
        this.markSeen = markSeen;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.markSeen.run();
    }
}
