/*
 * App side of the Shizuku service, through the Shizuku API: whether its binder is alive, the
 * cached permission grant, and the service handle while a binder is held. Binder and permission
 * events are handed on to every registered entry (a ValueKey around a MainThreadPoster), which
 * refreshes its screen on the main thread.
 */
package app.core;

import android.content.pm.PackageManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rikka.shizuku.Shizuku;

public final class ShizukuHelper {
    public static final List<ValueKey> listeners = new CopyOnWriteArrayList<>();
    /** Once true, PrivilegedAccess asks the service no more; a dead binder clears it. */
    public static volatile boolean permissionGranted;
    /** Null until Shizuku has handed over its binder. */
    public static volatile PrivilegedService binder;

    static {
        Shizuku.addBinderReceivedListenerSticky(() -> {
            binder = new PrivilegedServiceProxy();
            notifyListeners();
        });
        Shizuku.addBinderDeadListener(() -> {
            binder = null;
            permissionGranted = false;
            notifyListeners();
        });
        Shizuku.addRequestPermissionResultListener((requestCode, grantResult) -> {
            permissionGranted = grantResult == PackageManager.PERMISSION_GRANTED;
            notifyListeners();
        });
    }

    public static boolean isBinderAvailable() {
        return Shizuku.pingBinder();
    }

    public static void notifyListeners() {
        for (ValueKey entry : listeners) {
            new DeferredAction(entry, 0, 0).run();
        }
    }
}
