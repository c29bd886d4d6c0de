/*
 * Stand-in for the game, a host program the app edits and starts. install() puts the game's
 * package (one of the app's package strings, globalPackage by default) with a MAIN/LAUNCHER
 * activity into Robolectric's package manager and creates its data folder, Android/data/<package>,
 * under Robolectric's external storage (Environment.getExternalStorageDirectory(), where the
 * device's /storage/emulated/0 lands: see map). The folder holds the game's three files at the
 * paths the app builds (baseGFXPath + userCustom / userSettings, baseFPSPath + activeSave), copied
 * from the sample data files beside this class: UserCustom.ini with its UserCustom and BackUp
 * sections of "+CVars=" entries in the file's own form, UserSettings.ini, and Active.sav, a GVAS
 * save holding the graphics-level property the apply patches.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import inc.trilokia.pubgfxtool.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

public final class GameStandIn {
    /** The device's shared storage root, as the app's paths name it. */
    public static final String DEVICE_ROOT = "/storage/emulated/0";

    private GameStandIn() {
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs the global version (the app's default game version "6"). */
    public static File install() throws IOException {
        return install(app().getString(R.string.globalPackage));
    }

    /** Installs the game package with its launcher activity and data folder; returns the folder. */
    public static File install(String pkg) throws IOException {
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = pkg;
        appInfo.name = pkg;
        appInfo.enabled = true;
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = appInfo;
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        pm.installPackage(info);
        ComponentName game = launcher(pkg);
        ActivityInfo activity = pm.addActivityIfNotPresent(game);
        activity.exported = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(game, filter);

        copy("UserCustom.ini", userCustom(pkg));
        copy("UserSettings.ini", file(pkg, R.string.baseGFXPath, R.string.userSettings));
        copy("Active.sav", activeSave(pkg));
        // The game's log folder beside its saves (Saved/Logs).
        new File(activeSave(pkg).getParentFile().getParentFile(), "Logs").mkdirs();
        return folder(pkg);
    }

    /** The game's launcher activity. */
    public static ComponentName launcher(String pkg) {
        return new ComponentName(pkg, pkg + ".GameActivity");
    }

    /** Android/data/<package> under the external storage. */
    public static File folder(String pkg) {
        return new File(Environment.getExternalStorageDirectory(), "Android/data/" + pkg);
    }

    public static File userCustom(String pkg) {
        return file(pkg, R.string.baseGFXPath, R.string.userCustom);
    }

    public static File activeSave(String pkg) {
        return file(pkg, R.string.baseFPSPath, R.string.activeSave);
    }

    private static File file(String pkg, int dirId, int nameId) {
        return new File(folder(pkg), app().getString(dirId) + app().getString(nameId));
    }

    /** A device path under /storage/emulated/0 as the path of the same file here. */
    public static String map(String devicePath) {
        if (!devicePath.startsWith(DEVICE_ROOT)) return devicePath;
        return Environment.getExternalStorageDirectory().getPath() + devicePath.substring(DEVICE_ROOT.length());
    }

    private static void copy(String sample, File to) throws IOException {
        to.getParentFile().mkdirs();
        try (InputStream in = GameStandIn.class.getResourceAsStream(sample)) {
            if (in == null) throw new IOException("sample file missing: " + sample);
            Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
