/*
 * Enables or disables the experimental fragment's eight graphics-option preferences together
 * whenever the master experimental preference changes.
 */
package app.core;

import androidx.preference.Preference;

import inc.trilokia.pubgfxtool.activities.ExperimentalFragment;

public final class ExperimentalToggleListener implements Preference.OnPreferenceChangeListener {
    public final ExperimentalFragment fragment;

    public ExperimentalToggleListener(ExperimentalFragment f)
    {
        fragment = f;
    }
    @Override
    public final boolean onPreferenceChange(Preference preference, Object o) {
        // The new value is compared by its string form, so a Boolean true and the string "true"
        // both enable; any other value, including false, disables. The value must not be null, or
        // toString throws.
        if (o.toString().equals("true"))
        {
            fragment.potatoSwitch.setEnabled(true);
            fragment.potatoLevelList.setEnabled(true);
            fragment.ldrSwitch.setEnabled(true);
            fragment.swiftSwitch.setEnabled(true);
            fragment.ssmoothSwitch.setEnabled(true);
            fragment.fps90Switch.setEnabled(true);
            fragment.hdrList.setEnabled(true);
            fragment.fssmoothSwitch.setEnabled(true);
        }
        else
        {
            fragment.potatoSwitch.setEnabled(false);
            fragment.potatoLevelList.setEnabled(false);
            fragment.ldrSwitch.setEnabled(false);
            fragment.fps90Switch.setEnabled(false);
            fragment.ssmoothSwitch.setEnabled(false);
            fragment.hdrList.setEnabled(false);

            fragment.swiftSwitch.setEnabled(false);
            fragment.fssmoothSwitch.setEnabled(false);
        }
        // Returning true lets the preference store the new value.
        return true;
    }
}
