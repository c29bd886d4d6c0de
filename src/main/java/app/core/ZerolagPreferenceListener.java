package app.core;

import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;

import androidx.preference.Preference;

import com.google.android.material.snackbar.Snackbar;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.activities.AdvanceFragment;
import inc.trilokia.pubgfxtool.activities.HeaderFragment;

// Handles preference changes for the Zerolag toggle in AdvanceFragment
public final class ZerolagPreferenceListener implements Preference.OnPreferenceChangeListener {
    public final AdvanceFragment fragment;
    public final SharedPreferences prefs;

    // Constructor to initialize the listener with fragment and SharedPreferences
    public ZerolagPreferenceListener(AdvanceFragment fragment, SharedPreferences prefs) {
        this.fragment = fragment;
        this.prefs = prefs;
    }

    // Called when the Zerolag preference value changes
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        View decorView;

        // Check if Zerolag switch is currently disabled
        if (!prefs.getBoolean(fragment.getString(R.string.kZerolag), false)) {
            // Enable the dependent preferences
            fragment.graphicsProfile.setEnabled(true);
            fragment.zeroProfile.setEnabled(true);

            // The dependents are already updated; only the Snackbar is skipped when the fragment
            // has no view.
            if (fragment.getView() == null) return true;

            decorView = fragment.getView();
            // With MANUFACTURER "A" and MODEL "B", the middle reads "A B(<totalRam> RAM)", with no
            // space before the parenthesis.
            String msg = fragment.getString(R.string.zerolag1msg) + " " + Build.MANUFACTURER + " " + Build.MODEL + "(" + HeaderFragment.getTotalRam() + " RAM) " + fragment.getString(R.string.zerolag2msg);
            // Display a Snackbar message that includes the device details
            Snackbar.make(decorView, msg, Snackbar.LENGTH_LONG).show();
        } else {
            // Disable the dependent preferences
            fragment.graphicsProfile.setEnabled(false);
            fragment.zeroProfile.setEnabled(false);

            if (fragment.getView() == null) return true;

            decorView = fragment.getView();
            // Display the manual mode message
            Snackbar.make(decorView, fragment.getString(R.string.manualmsg), Snackbar.LENGTH_SHORT).show();
        }
        // Both branches return true so the new value is saved.
        return true;
    }
}
