/*
 * Preference change listener that accepts every new value, so the preference always stores it.
 */
package app.core;

import androidx.preference.Preference;

public final class AlwaysAcceptChangeListener2 implements Preference.OnPreferenceChangeListener {
   @Override
   public final boolean onPreferenceChange(Preference preference, Object newValue) {
      return true;
   }
}
