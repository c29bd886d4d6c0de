/*
 * About screen's share row: shares the app the same way as the floating bar's share button
 * (UiActionHandler 7), a plain-text message followed by the app's store link, through the
 * system chooser.
 */
package app.core;

import android.content.Intent;

import androidx.preference.Preference;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.activities.AboutFragment;

public final class ShareClickListener implements Preference.OnPreferenceClickListener {
    public final AboutFragment fragment;

    public ShareClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String msg = fragment.getString(R.string.share_content)
                + " https://play.google.com/store/apps/details?id=" + fragment.requireContext().getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_TEXT, msg)
                .setType("text/plain");
        fragment.startActivity(Intent.createChooser(intent, null));
        return true;
    }
}
