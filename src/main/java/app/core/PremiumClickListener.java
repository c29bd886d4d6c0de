/*
 * Premium screen's rows: 0 is Upgrade, 1 is Remove ads. The app has no in-app billing, so both
 * open the app's store page, where the purchase is made; nothing here marks anything as paid.
 */
package app.core;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.preference.Preference;

import inc.trilokia.pubgfxtool.activities.AboutFragment;
import inc.trilokia.pubgfxtool.activities.PremiumFeaturesFragment;

public final class PremiumClickListener implements Preference.OnPreferenceClickListener {
    public final PremiumFeaturesFragment fragment;
    public final int row;

    public PremiumClickListener(PremiumFeaturesFragment fragment, int row) {
        this.fragment = fragment;
        this.row = row;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String pkg = fragment.requireContext().getPackageName();
        try {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            AboutFragment.openUrl(fragment.requireContext(), "https://play.google.com/store/apps/details?id=" + pkg);
        }
        return true;
    }
}
