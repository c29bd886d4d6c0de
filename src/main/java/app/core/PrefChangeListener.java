/*
 * Keeps the main screen's floating bar in step with the preferences. Code 0 listens to the default
 * preferences: the bar icons, the apply mode and the pending-changes badge follow them. Code 1
 * listens to the apply_tracker file, whose snapshot the badge compares against.
 */
package app.core;

import android.content.SharedPreferences;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.activities.MainActivity;

public final class PrefChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final MainActivity activity;
    public final int code;

    public PrefChangeListener(MainActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        if (code == 0) {
            if (activity.getString(R.string.kBarIcons).equals(key)) {
                activity.rebuildToolbarIcons();
            } else if (activity.getString(R.string.kApplyMode).equals(key)) {
                activity.updateApplyButton();
                return;
            }
        }
        activity.updateApplyBadge();
    }
}
