/*
 * Applies the theme preference to AppCompat's night mode whenever its value changes: "light" maps
 * to MODE_NIGHT_NO, "dark" to MODE_NIGHT_YES, and any other string to MODE_NIGHT_FOLLOW_SYSTEM.
 */
package app.core;

import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.Preference;

import inc.trilokia.pubgfxtool.activities.AboutFragment;

public final class ThemePreferenceListener implements Preference.OnPreferenceChangeListener {
    public final AboutFragment fragment;

    public ThemePreferenceListener(AboutFragment aboutFragment) {
        this.fragment = aboutFragment;
    }

    @Override // androidx.preference.Preference.OnPreferenceChangeListener
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        int i;
        // The cast and getClass() throw if the new value is not a String or is null.
        String str = (String) obj;
        str.getClass();
        // c starts at '#', which no case below matches, so unknown strings reach the default. A
        // matching hash is still confirmed with equals, and a mismatch sets c to 65535, which also
        // reaches the default.
        char c = '#';
        switch (str.hashCode()) {
            case 3075958:
                if (str.equals("dark")) {
                    c = 2;
                    break;
                }
                c = 65535;
                break;
            case 102970646:
                if (str.equals("light")) {
                    c = 1;
                    break;
                }
                c = 65535;
                break;
        }
        switch (c) {
            case 1:
                i = AppCompatDelegate.MODE_NIGHT_NO;
                break;
            case 2:
                i = AppCompatDelegate.MODE_NIGHT_YES;
                break;
            default:
                i = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
                break;
        }
        // With a view, the mode is posted to the view's queue in a NightModeRunnable; without one,
        // it is applied at once. Both paths return true, so the preference keeps the new value.
        View view = this.fragment.getView();
        if (view != null) {
            view.post(new NightModeRunnable(i));
            return true;
        }
        AppCompatDelegate.setDefaultNightMode(i);
        return true;
    }
}
