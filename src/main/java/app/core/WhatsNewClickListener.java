/*
 * On click, opens WhatsNewActivity from the fragment's context, passing the loaded source and a
 * refresh_ms of zero.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;

import androidx.preference.Preference;

import inc.trilokia.pubgfxtool.activities.AboutFragment;
import inc.trilokia.publishly.kit.whatsnew.WhatsNewActivity;

public final class WhatsNewClickListener implements Preference.OnPreferenceClickListener {
    public final AboutFragment fragment;

    public WhatsNewClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Context context = fragment.requireContext();
        Intrinsics.checkNotNullParameter(context, "context");
        // SharedSupport.prepare runs on the same context before loadSource reads the source used
        // for the extra.
        SharedSupport.prepare(context);
        SourceInfo sourceInfo = SharedSupport.loadSource(context);
        context.startActivity(new Intent(context, WhatsNewActivity.class).putExtra("source", sourceInfo.source)
                .putExtra("refresh_ms", 0L));
        // Returning true reports the click as handled.
        return true;
    }
}
