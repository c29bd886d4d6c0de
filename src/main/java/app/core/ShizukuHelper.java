/*
 * App side of the Shizuku service, through the Shizuku API: whether its binder is alive, the
 * cached permission grant, and the service handle while a binder is held. Binder and permission
 * events are handed on to every registered entry (a ValueKey around a MainThreadPoster), which
 * refreshes its screen on the main thread. exec runs a shell command in a process that the service
 * starts.
 */
package app.core;

import android.content.pm.PackageManager;
import android.os.ParcelFileDescriptor;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import moe.shizuku.server.IRemoteProcess;
import moe.shizuku.server.IShizukuService;

import rikka.shizuku.Shizuku;

public final class ShizukuHelper {
    public static final List<ValueKey> listeners = new CopyOnWriteArrayList<>();
    /** Once true, PrivilegedAccess asks the service no more; a dead binder clears it. */
    public static volatile boolean permissionGranted;
    /** Null until Shizuku has handed over its binder. */
    public static volatile PrivilegedService binder;

    static {
        // A binder that arrived before this class was first used is taken at once, since the
        // sticky listener below may run later on the main thread.
        if (Shizuku.pingBinder()) {
            binder = new PrivilegedServiceProxy();
        }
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

    /**
     * Output lines as PrivilegedAccess.exec gives them ("exit code N" added on failure), or null
     * when the service does not answer.
     */
    public static ArrayList exec(String command) {
        try {
            IRemoteProcess process = IShizukuService.Stub.asInterface(Shizuku.getBinder())
                    .newProcess(new String[]{"sh", "-c", command}, null, null);
            ArrayList lines = new ArrayList();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    new ParcelFileDescriptor.AutoCloseInputStream(process.getInputStream())))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            }
            int exit = process.waitFor();
            if (exit != 0) {
                lines.add("exit code " + exit);
            }
            return lines;
        } catch (Exception e) {
            return null;
        }
    }
}
