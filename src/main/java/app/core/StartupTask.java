/*
 * Follow-up of the splash screen's start-up checks, chosen by code. Code 11 hands over to the
 * main screen once ConfigChecker has its verdict, whatever the verdict is: the main screen
 * itself asks ConfigChecker.quickCheck() before it offers anything the verdict gates.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import inc.trilokia.pubgfxtool.activities.SplashActivity;

public final class StartupTask implements ConfigChecker.Callback {
    public final int code;
    public final SplashActivity splash;

    public StartupTask(int code, SplashActivity splash) {
        this.code = code;
        this.splash = splash;
    }

    @Override
    public void onCheckResult(boolean passed, String message) {
        if (code == 11) {
            new Handler(Looper.getMainLooper()).post(new StartupRunnable(splash, 1));
        }
    }
}
