/*
 * The Shizuku service's state as the self-check reads it: whether the Shizuku app is installed,
 * whether its binder answers, and whether this app holds its permission. isGranted throws
 * IllegalStateException while no binder has been received.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;

import rikka.shizuku.Shizuku;

public final class ShizukuState {
    public static boolean isInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("moe.shizuku.privileged.api", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isRunning() {
        return Shizuku.pingBinder();
    }

    public static boolean isGranted() {
        return Shizuku.checkSelfPermission() == PackageManager.PERMISSION_GRANTED;
    }

    /** The permission state as the Shizuku API gives it; 0 is granted. */
    public static int checkPermission() {
        return Shizuku.checkSelfPermission();
    }

    public static void requestPermission() {
        Shizuku.requestPermission(PrivilegedServiceProxy.REQUEST_CODE);
    }
}
