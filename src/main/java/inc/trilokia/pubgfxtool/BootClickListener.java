/*
 * The older main screen's boot row (kBoot): starts the game of the chosen version the way the
 * home-screen widget's tap does, through WidgetReceiver (memory boost first when kBoost is on).
 */
package inc.trilokia.pubgfxtool;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceFragment;

public class BootClickListener implements Preference.OnPreferenceClickListener {
    private final PreferenceFragment fragment;

    public BootClickListener(PreferenceFragment fragment, SharedPreferences prefs) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        fragment.getActivity().sendBroadcast(new Intent(fragment.getActivity(), WidgetReceiver.class));
        return true;
    }
}
