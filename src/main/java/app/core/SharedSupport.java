/*
 * Support for the About screen's "What's new" entry. prepare makes sure the application context
 * the notes source reads through is set; loadSource hands out the bundled release-notes source.
 */
package app.core;

import android.content.Context;

import inc.trilokia.pubgfxtool.other.MyApplication;

public final class SharedSupport {
    public static void prepare(Context context) {
        if (MyApplication.appContext == null) {
            MyApplication.appContext = context.getApplicationContext();
        }
    }

    public static SourceInfo loadSource(Context context) {
        return new SourceInfo(new ReleaseNotesSource());
    }
}
