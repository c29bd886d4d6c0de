/*
 * The force-mode warning's preview (code 0): flips the stage's button between the Apply and the
 * Force Apply look with a transition, and posts itself again (through the one-slot array that
 * holds it) while the dialog is on screen.
 */
package app.core;

import android.transition.TransitionManager;
import android.view.ViewGroup;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

public final class StageRunnable implements Runnable {
    public final ExtendedFloatingActionButton button;
    public final ViewGroup stage;
    public final Runnable[] self;
    public final int code;
    public boolean force;

    public StageRunnable(ExtendedFloatingActionButton button, ViewGroup stage, Runnable[] self, int code) {
        this.button = button;
        this.stage = stage;
        this.self = self;
        this.code = code;
    }

    @Override
    public final void run() {
        // A dismissed dialog has detached the stage; the loop ends there.
        if (!this.stage.isAttachedToWindow()) {
            return;
        }
        this.force = !this.force;
        TransitionManager.beginDelayedTransition(this.stage);
        ApplyModeUtils.updateApplyButton(this.button, this.force);
        this.stage.postDelayed(this.self[0], 1400L);
    }
}
