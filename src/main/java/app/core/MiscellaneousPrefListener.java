/*
 * Keeps the fragment's dependent preference enabled only while the stored detail-mode flag is
 * false, and rechecks it on every change of the preference it is attached to.
 */
package app.core;

import android.content.SharedPreferences;

import androidx.preference.Preference;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.activities.MiscellaneousFragment;

public final class MiscellaneousPrefListener implements Preference.OnPreferenceChangeListener {
    public final MiscellaneousFragment fragment;
    public final SharedPreferences sharedPreferences;

    public MiscellaneousPrefListener(MiscellaneousFragment fragment, SharedPreferences sharedPreferences) {
        this.fragment = fragment;
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        MiscellaneousFragment fragment = this.fragment;
        String key = fragment.getString(R.string.kdetailmode);
        // The flag is read from sharedPreferences under the key named by R.string.kdetailmode, not
        // from obj. A missing key counts as false and so enables the dependent preference.
        if (!sharedPreferences.getBoolean(key, false)) {
            fragment.detailModePref.setEnabled(true);
        } else {
            fragment.detailModePref.setEnabled(false);
        }
        // Returning true lets the change be accepted.
        return true;
    }
}
