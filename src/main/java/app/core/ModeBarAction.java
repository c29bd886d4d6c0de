/*
 * The mode bar's actions on the header page: code 0 opens the Advance page, where the access
 * mode is chosen; code 1 hides the mode bar until the header next fills it.
 */
package app.core;

import inc.trilokia.pubgfxtool.activities.AdvanceFragment;
import inc.trilokia.pubgfxtool.activities.HeaderFragment;
import inc.trilokia.pubgfxtool.activities.MainActivity;

public final class ModeBarAction implements Runnable {
    public final HeaderFragment fragment;
    public final int code;

    public ModeBarAction(HeaderFragment fragment, int code) {
        this.fragment = fragment;
        this.code = code;
    }

    @Override
    public void run() {
        if (!(fragment.getActivity() instanceof MainActivity)) return;
        MainActivity activity = (MainActivity) fragment.getActivity();
        if (code == 0) {
            MainActivity.navigateTo(fragment, new AdvanceFragment());
        } else {
            activity.modeBarText = null;
            activity.refreshToolbarState();
        }
    }
}
