/*
 * The guide row of the advanced page: opens the setup video for the access mode in use, the
 * companion app's in GLTool mode and Shizuku's otherwise.
 */
package app.core;

import androidx.preference.Preference;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.activities.AboutFragment;
import inc.trilokia.pubgfxtool.activities.AdvanceFragment;

public final class GuideVideoClickListener implements Preference.OnPreferenceClickListener {
    public final AdvanceFragment fragment;

    public GuideVideoClickListener(AdvanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AboutFragment.openUrl(fragment.requireContext(), fragment.getString(
                PrivilegedAccess.isGltoolMode() ? R.string.youtube_pgt_url : R.string.youtube_shizuku_url));
        return true;
    }
}
