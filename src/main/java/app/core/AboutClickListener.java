/*
 * Preference click listener for an AboutFragment. It gets the hosting activity, which throws if
 * the fragment is detached, passes it to MoreAppsPage.openPage and returns true to mark the click
 * handled.
 */
package app.core;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import inc.trilokia.pubgfxtool.activities.AboutFragment;

public final class AboutClickListener implements Preference.OnPreferenceClickListener {

    public final AboutFragment fragment;

    public AboutClickListener(AboutFragment aboutFragment) {
        fragment=aboutFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
       FragmentActivity activity = fragment.requireActivity();
        MoreAppsPage.openPage(activity);
        return true;
    }


}
