/*
 * Delayed main-thread steps, chosen by code. 0 hides the reset's progress row and shows the
 * troubleshoot dialog that ShizukuSetupListener built, if its screen is still shown. 1 turns the cloud-config search hint
 * to the next of the fragment's deviceBrands every 2500 ms while the fragment is shown. 5 turns the Premium screen's upgrade
 * row through the premium_pitches texts, one every MainThread.REPEAT_DELAY_MS ms, for as long as
 * the screen keeps its handler.
 */
package app.core;

import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.activities.CloudConfigFragment;
import inc.trilokia.pubgfxtool.activities.PremiumFeaturesFragment;

public final class DelayedUiStep implements Runnable {
    public final int code;
    public final Object owner;
    public final Object target;

    public DelayedUiStep(int code, Object owner, Object target) {
        this.code = code;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void run() {
        switch (code) {
            case 0: {
                ShizukuSetupListener listener = (ShizukuSetupListener) owner;
                if (listener.fragment.isAdded()) {
                    // The reset has run by now: its progress row gives way to the tip dialog.
                    listener.fragment.progress.setVisible(false);
                    ((AlertDialog) target).show();
                }
                return;
            }
            case 1: {
                CloudConfigFragment fragment = (CloudConfigFragment) owner;
                if (!fragment.isAdded()) return;
                fragment.hintIndex = (fragment.hintIndex + 1) % fragment.deviceBrands.length;
                ((EditText) target).setHint("Search " + fragment.deviceBrands[fragment.hintIndex] + "..");
                fragment.handler.postDelayed(this, 2500);
                return;
            }
            case 5: {
                PremiumFeaturesFragment fragment = (PremiumFeaturesFragment) owner;
                if (!fragment.isAdded() || fragment.handler == null) return;
                String[] pitches = fragment.getResources().getStringArray(R.array.premium_pitches);
                ((Preference) target).setSummary(pitches[fragment.tapCount % pitches.length]);
                fragment.tapCount++;
                fragment.handler.postDelayed(this, MainThread.REPEAT_DELAY_MS);
                return;
            }
        }
    }
}
