/*
 * Buttons of the Shizuku help dialog on the troubleshoot screen: kind 0 opens the Shizuku app (or
 * the companion in gltool mode), kind 1 plays the Shizuku guide video.
 */
package app.core;

import android.content.DialogInterface;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.activities.AboutFragment;
import inc.trilokia.pubgfxtool.activities.TroubleshootFragment;

public final class ShizukuFixClickListener implements DialogInterface.OnClickListener {
    public final TroubleshootFragment fragment;
    public final int kind;

    public ShizukuFixClickListener(TroubleshootFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                fragment.openShizukuApp();
                return;
            default:
                AboutFragment.openUrl(fragment.requireContext(), fragment.getString(R.string.youtube_shizuku_url));
        }
    }
}
