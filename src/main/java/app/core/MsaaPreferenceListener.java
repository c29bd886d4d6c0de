package app.core;

import android.content.SharedPreferences;

import androidx.preference.Preference;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.activities.BasicFragment;

// Handles preference changes for the MSAA (Multi-Sample Anti-Aliasing) toggle in BasicFragment
public final class MsaaPreferenceListener implements Preference.OnPreferenceChangeListener {
    public final BasicFragment fragment;
    public final SharedPreferences prefs;

    // Constructor to initialize the listener with fragment and SharedPreferences
    public MsaaPreferenceListener(BasicFragment fragment, SharedPreferences prefs) {
        this.fragment = fragment;
        this.prefs = prefs;
    }

    // Called when the MSAA preference value changes
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // This is read before the change is saved, so it holds the old value. The three dependents
        // are enabled when MSAA is being turned on, and newValue is ignored.
        boolean isMsaaEnabled = prefs.getBoolean(fragment.getString(R.string.kMsaa), false);

        // If MSAA is off, enable the related preferences
        if (!isMsaaEnabled) {
            fragment.msaaLevel.setEnabled(true);
            fragment.fxaaLevel.setEnabled(true);
            fragment.afLevel.setEnabled(true);
        } else {
            // If MSAA is on, disable the related preferences
            fragment.msaaLevel.setEnabled(false);
            fragment.fxaaLevel.setEnabled(false);
            fragment.afLevel.setEnabled(false);
        }
        // true lets the change persist. The dependents have already been toggled by this point.
        return true;
    }
}
