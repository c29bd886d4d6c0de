/*
 * Community screen's link rows: 0 opens the Telegram group, 1 the YouTube channel, both from
 * string resources.
 */
package app.core;

import androidx.preference.Preference;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.activities.AboutFragment;
import inc.trilokia.pubgfxtool.activities.CommunityFragment;

public final class PreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final CommunityFragment fragment;
    public final int link;

    public PreferenceClickListener(CommunityFragment fragment, int link) {
        this.fragment = fragment;
        this.link = link;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AboutFragment.openUrl(fragment.requireContext(),
                fragment.getString(link == 0 ? R.string.telegram_url : R.string.youtube_channel_url));
        return true;
    }
}
