/*
 * Keeps the light-level preference enabled only while light mode is on, reacting to changes of the
 * light-mode preference.
 */
package app.core;

import android.content.SharedPreferences;

import androidx.preference.Preference;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.activities.MiscellaneousFragment;

public final class LightModePreferenceListener implements Preference.OnPreferenceChangeListener {

    public final MiscellaneousFragment fragment;
    public final SharedPreferences prefs;

    public LightModePreferenceListener(MiscellaneousFragment f, SharedPreferences prefs)
    {
        this.fragment = f;
        this.prefs = prefs;
    }
    @Override
    public final boolean onPreferenceChange(Preference preference, Object o) {
        final MiscellaneousFragment fragment = this.fragment;
        final SharedPreferences prefs = this.prefs;
        String key = fragment.getString(R.string.kLightMode);
        // The stored value still holds the old setting while this listener runs and the new value
        // is ignored, so the test is inverted: previously off means light mode is turning on, and
        // the level preference is enabled.
        if (!prefs.getBoolean(key, false))
        {
            fragment.lightLevelPref.setEnabled(true);
        }
        else
        {
            fragment.lightLevelPref.setEnabled(false);
        }
        // Returning true lets the new value be saved.
        return true;
    }
}
