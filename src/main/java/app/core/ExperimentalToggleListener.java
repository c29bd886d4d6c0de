package app.core;

import androidx.preference.Preference;

import inc.trilokia.pubgfxtool.activities.ExperimentalFragment;

/**
 * Enables or disables all eight fragment preferences together as the toggle changes.
 */
public final class ExperimentalToggleListener implements Preference.OnPreferenceChangeListener {
    public final ExperimentalFragment fragment;

    public ExperimentalToggleListener(ExperimentalFragment f)
    {
        fragment = f;
    }
    @Override
    public final boolean onPreferenceChange(Preference preference, Object o) {
        // Only a value whose text is exactly "true" enables them. Any other value, including
        // Boolean false, disables every one.
        if (o.toString().equals("true"))
        {
            fragment.secondPreference.setEnabled(true);
            fragment.thirdPreference.setEnabled(true);
            fragment.seventhPreference.setEnabled(true);
            fragment.fourthPreference.setEnabled(true);
            fragment.fifthPreference.setEnabled(true);
            fragment.firstPreference.setEnabled(true);
            fragment.sixthPreference.setEnabled(true);
            fragment.eighthPreference.setEnabled(true);
        }
        else
        {
            fragment.secondPreference.setEnabled(false);
            fragment.thirdPreference.setEnabled(false);
            fragment.seventhPreference.setEnabled(false);
            fragment.firstPreference.setEnabled(false);
            fragment.fifthPreference.setEnabled(false);
            fragment.sixthPreference.setEnabled(false);

            fragment.fourthPreference.setEnabled(false);
            fragment.eighthPreference.setEnabled(false);
        }
        // Returning true lets the preference store the new value.
        return true;
    }
}
