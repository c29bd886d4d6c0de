/*
 * Holds the app's verification verdict. The verdict comes from PlayIntegrityChecker, whose rules
 * decide it; until a check has finished there is no verdict and quickCheck() does not pass. The
 * splash screen runs the first check (runFastStartupChecks); the other entry points run a new
 * check or report the current verdict to a listener.
 */
package app.core;

import android.content.Context;
import android.os.Handler;

import inc.trilokia.pubgfxtool.activities.SplashActivity;
import inc.trilokia.pubgfxtool.other.MyApplication;

import java.util.ArrayList;

public final class ConfigChecker {
    /** Told the verdict of a check it started. */
    public interface Callback {
        void onCheckResult(boolean passed, String message);
    }

    /** One finished check, as handed to a DebugCheckListener. */
    public static final class Result {
        public final boolean passed;
        public final String message;

        public Result(boolean passed, String message) {
            this.passed = passed;
            this.message = message;
        }
    }

    /** Null until a check has finished. */
    private static volatile Result verdict;

    private ConfigChecker() {
    }

    /** True only when the last finished check passed. */
    public static boolean quickCheck() {
        Result result = verdict;
        return result != null && result.passed;
    }

    public static void runFastStartupChecks(SplashActivity splash, StartupTask task) {
        check(splash, task, null);
    }

    /** Runs a check; its verdict goes to callback and listener through notifyResult. */
    public static void check(Context context, Callback callback, DebugCheckListener listener) {
        PlayIntegrityChecker.checkIntegrity(context.getApplicationContext(),
                new WindowInsetsPaddingListener(callback, listener));
    }

    public static void schedule(Context context, Handler handler, DebugCheckListener listener) {
        handler.post(new ActionRunnable(context, null, listener, 3));
    }

    /** Records the verdict, then tells whoever asked for the check. */
    public static void notifyResult(Callback callback, DebugCheckListener listener, boolean passed, String message) {
        Result result = new Result(passed, message);
        verdict = result;
        if (callback != null) callback.onCheckResult(passed, message);
        if (listener != null) listener.onDebugCheckComplete(result);
    }

    /** Reports the current verdict, running a check first when there is none. */
    public static void check(VerificationListener listener) {
        check(MyApplication.appContext, false, null, listener);
    }

    /** Runs a new check and reports its verdict. */
    public static void recheck(VerificationListener listener) {
        check(MyApplication.appContext, true, null, listener);
    }

    /** Reports the current verdict without a new check; no verdict yet reports a failure. */
    public static void confirm(VerificationListener listener) {
        listener.onVerificationComplete(quickCheck(), verdict == null ? null : verdict.message);
    }

    /** Forgets the verdict, so nothing passes until the next check, and reports that. */
    public static void reset(VerificationListener listener) {
        verdict = null;
        listener.onVerificationComplete(false, null);
    }

    /**
     * Checks again when forced or when there is no verdict yet, then tells every listener in the
     * list and the given one.
     */
    public static void check(Context context, boolean force, ArrayList listeners, VerificationListener listener) {
        Callback done = (passed, message) -> {
            if (listeners != null) {
                for (Object l : listeners) ((VerificationListener) l).onVerificationComplete(passed, message);
            }
            if (listener != null) listener.onVerificationComplete(passed, message);
        };
        Result result = verdict;
        if (force || result == null) {
            check(context, done, null);
        } else {
            done.onCheckResult(result.passed, result.message);
        }
    }
}
