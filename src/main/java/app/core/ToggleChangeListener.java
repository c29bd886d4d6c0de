/*
 * Switches of the experimental page that carry a dependent option, chosen by index: 0 is the
 * force-potato switch, whose level list is usable only while it is on; 1 is the 90 FPS switch,
 * which has no dependent and is accepted as it is.
 */
package app.core;

import androidx.preference.Preference;

import inc.trilokia.pubgfxtool.activities.ExperimentalFragment;

public final class ToggleChangeListener implements Preference.OnPreferenceChangeListener {
    public final ExperimentalFragment fragment;
    public final int index;

    public ToggleChangeListener(ExperimentalFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (index == 0) {
            fragment.potatoLevelList.setEnabled(Boolean.TRUE.equals(newValue));
        }
        return true;
    }
}
