/*
 * About screen's licence row: shows the app's licence text in a dialog.
 */
package app.core;

import androidx.preference.Preference;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.activities.AboutFragment;

/**
 * Opens a Material dialog titled about_license showing the license_text string, with an OK button
 * that only closes it.
 */
public final class LicenseClickListener implements Preference.OnPreferenceClickListener {
    public final AboutFragment fragment;

    public LicenseClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // requireContext throws IllegalStateException if the fragment is no longer attached when
        // the row is tapped.
        new MaterialAlertDialogBuilder(fragment.requireContext())
                .setTitle(R.string.about_license)
                .setMessage(R.string.license_text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        // Returning true marks the click as handled, so the preference does no default handling of
        // its own.
        return true;
    }
}
