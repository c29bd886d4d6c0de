/*
 * Listener of the About screen's option rows, told apart by code. Code 0 is the open-source
 * licences row and opens OpenSourceActivity. Codes 1 to 4 are the debug rows (reset cache,
 * verification bypass switch, security status, signature), which AboutFragment removes whenever
 * both debug categories are in the screen, as they always are: for them a click is left
 * unhandled and a change of the bypass switch is refused, so no setting passes the verification.
 */
package app.core;

import android.content.Intent;

import androidx.preference.Preference;

import inc.trilokia.pubgfxtool.activities.AboutFragment;
import inc.trilokia.publishly.kit.oss.OpenSourceActivity;

public final class OptionClickListener implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    public final AboutFragment fragment;
    public final int code;

    public OptionClickListener(AboutFragment fragment, int code) {
        this.fragment = fragment;
        this.code = code;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (code == 0) {
            fragment.startActivity(new Intent(fragment.requireContext(), OpenSourceActivity.class));
            return true;
        }
        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return false;
    }
}
