/*
 * Posts FragmentTask action 2 for the held AdvanceFragment to the main looper, so postRefresh can
 * be called from any thread.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import inc.trilokia.pubgfxtool.activities.AdvanceFragment;

public final class MainThreadPoster {
    public final AdvanceFragment fragment;

    public MainThreadPoster(AdvanceFragment fragment) {
        this.fragment = fragment;
    }

    public final void postRefresh() {
        new Handler(Looper.getMainLooper()).post(new FragmentTask(fragment, 2));
    }
}
