/*
 * Stand-in for the outside update-checker library that the older main screen
 * (inc.trilokia.pubgfxtool.MainActivity) calls under these obfuscated names; no registry serves
 * it. a() hands the check to the app's own JSON update check (app.core.ResourceLoader: fetches
 * the update file at e, compares its code with the installed version) on a background thread and
 * reports the answer to the listener b on the main thread.
 */
package c.b.a.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import app.core.ResourceLoader;
import app.core.UpdateAvailable;
import app.core.UpdateError;
import app.core.UpdateStatus;

import c.b.a.a.e.b_2;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

public class a_2 {
    /** The check's listener: a failure, or the update file's record and whether it is newer. */
    public interface c_2 {
        void a(c.b.a.a.e.a_2 error);

        void a(c.b.a.a.g.a_2 update, Boolean isUpdateAvailable);
    }

    private final Context context;
    public c_2 b;
    /** Where the update record comes from; only JSON (an update file at e) is served. */
    public b_2 d;
    public String e;

    public a_2(Context context) {
        this.context = context.getApplicationContext();
    }

    public void a() {
        final c_2 listener = b;
        // The check keeps the last record it read in these preferences.
        final SharedPreferences record = context.getSharedPreferences("kit_json_updates", 0);
        final ResourceLoader check = new ResourceLoader(e, context, record, 8);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            UpdateStatus status;
            try {
                status = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> check.checkForUpdate(continuation));
            } catch (InterruptedException ex) {
                status = new UpdateError(ex.toString());
            }
            final UpdateStatus result = status;
            main.post(() -> {
                if (result instanceof UpdateError) {
                    listener.a(new c.b.a.a.e.a_2(((UpdateError) result).getReason()));
                    return;
                }
                listener.a(new c.b.a.a.g.a_2(record.getString("name", ""), record.getInt("code", 0),
                        record.getString("notes", ""), record.getString("url", "")),
                        result instanceof UpdateAvailable);
            });
        }).start();
    }
}
