/*
 * The "run" button of the applied-settings sheet. HeaderTask tags it with the sheet it belongs to
 * (0 applied, 1 almost applied, 2 force applied). Running it starts the game of the stored version
 * the way the run dialog does (DialogClickListener action 3: memory boost when switched on, then
 * the game).
 */
package app.core;

import android.content.SharedPreferences;

import inc.trilokia.pubgfxtool.activities.HeaderFragment;

public final class StartGameRunnable implements Runnable {
    public final HeaderFragment fragment;
    public final SharedPreferences preferences;
    public final int type;

    public StartGameRunnable(HeaderFragment fragment, SharedPreferences preferences, int type) {
        this.fragment = fragment;
        this.preferences = preferences;
        this.type = type;
    }

    @Override
    public final void run() {
        // The sheet may outlive the fragment; nothing starts for a detached one.
        if (!this.fragment.isAdded()) {
            return;
        }
        // A force apply is finished once the game starts on the fresh file.
        if (this.type == 2) {
            this.fragment.forceApply = false;
        }
        new DialogClickListener(this.fragment, this.preferences, 3).onClick(null, 0);
    }
}
