package inc.trilokia.pubgfxtool;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import app.core.PromoConfig;

import inc.trilokia.pubgfxtool.activities.MainActivity;
import inc.trilokia.pubgfxtool.activities.SplashActivity;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.LocalServer;

/** Starts the app as the launcher does: the LAUNCHER activity, its checks, then the main screen. */
public final class Launch {
    private Launch() {
    }

    public static ActivityController<SplashActivity> splash() {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's normal permissions, which a device grants when it installs the app.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // The promo card's config (its "json" setting, read once a process) names the stand-in
        // server's promos, not the built-in promo's outside icon host.
        app.getSharedPreferences("promo_config", 0).edit().putString("json", LocalServer.text("promos.json")).commit();
        PromoConfig.instance = null;
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ActivityInfo info = app.getPackageManager().queryIntentActivities(main, PackageManager.MATCH_ALL).get(0).activityInfo;
        main.setComponent(new ComponentName(info.packageName, info.name));
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, main).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return splash;
    }

    /** The main screen as the splash hands over to it, created, started and resumed. */
    public static ActivityController<MainActivity> main() {
        Intent next = shadowOf(splash().get()).getNextStartedActivity();
        if (next == null) throw new AssertionError("the splash screen did not hand over");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
