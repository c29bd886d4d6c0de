/*
 * Rows of the advanced page that act instead of storing only: a click opens the bottom-bar
 * customize sheet, whose closing refreshes the row's summary (TaskRunner 0); a change is
 * accepted and stored.
 */
package app.core;

import androidx.preference.Preference;

import inc.trilokia.pubgfxtool.activities.AdvanceFragment;

public final class PreferenceAction implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    public final AdvanceFragment fragment;
    public final Preference preference;

    public PreferenceAction(AdvanceFragment fragment, Preference preference) {
        this.fragment = fragment;
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceClick(Preference clicked) {
        BottomBarIcons.showCustomizeDialog(fragment.requireActivity(), new TaskRunner(0, fragment, preference));
        return true;
    }

    @Override
    public boolean onPreferenceChange(Preference changed, Object newValue) {
        return true;
    }
}
