/*
 * Reads WhatsNewActivity's "source" extra through the typed getSerializableExtra of API 33 and
 * later; null when the extra is absent or not a ReleaseNotesSource.
 */
package app.core;

import android.content.Intent;

import androidx.annotation.RequiresApi;

public final class IntentExtras {
    @RequiresApi(33)
    public static ReleaseNotesSource getSourceExtra(Intent intent) {
        return intent.getSerializableExtra("source", ReleaseNotesSource.class);
    }
}
