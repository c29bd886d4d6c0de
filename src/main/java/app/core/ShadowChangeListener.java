/*
 * Enables the four shadow options of the basic page while shadows are being switched on, and
 * disables them while they are being switched off. Like the MSAA listener it reads the stored
 * flag, which still holds the old value when the listener runs.
 */
package app.core;

import android.content.SharedPreferences;

import androidx.preference.Preference;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.activities.BasicFragment;

public final class ShadowChangeListener implements Preference.OnPreferenceChangeListener {
    public final BasicFragment fragment;
    public final SharedPreferences prefs;

    public ShadowChangeListener(BasicFragment fragment, SharedPreferences prefs) {
        this.fragment = fragment;
        this.prefs = prefs;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean enable = !prefs.getBoolean(fragment.getString(R.string.kShadow), false);
        fragment.shadowLevel.setEnabled(enable);
        fragment.shadowDistance.setEnabled(enable);
        fragment.shadowResolution.setEnabled(enable);
        fragment.dynamicShadow.setEnabled(enable);
        return true;
    }
}
