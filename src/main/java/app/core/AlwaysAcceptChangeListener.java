/*
 * Approves every preference change, so each new value is accepted and stored.
 */
package app.core;

import androidx.preference.Preference;

public final class AlwaysAcceptChangeListener implements Preference.OnPreferenceChangeListener {
    @Override // androidx.preference.Preference.OnPreferenceChangeListener
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        return true;
    }
}
