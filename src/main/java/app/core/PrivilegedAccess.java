package app.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.other.MyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public abstract class PrivilegedAccess {

    /**
     * Companion packages, probed in this order. refreshStatus keeps the first one that answers
     * unless a later one reports both allowed and ready. isCompanionInstalled and
     * launchAccessActivity simply take the first installed entry.
     */
    public static final String[] PACKAGE_NAMES = {
            "inc.trilokia.gfxtool",
            "inc.trilokia.gfxtool.free",
    };

    /**
     * Callbacks collected by queueWhenReady, guarded by the list's own monitor. Only the call that
     * adds the first entry starts a recheck thread.
     */
    public static final ArrayList<Runnable> pendingRunnables = new ArrayList<>();

    /**
     * Last "status" Bundle from a provider. Null makes the next refreshStatus query again; exec,
     * setAccessMode and launchAccessActivity clear it for that reason.
     */
    public static Bundle cachedStatus;
    /**
     * Taken from SystemClock.elapsedRealtime, so changing the wall clock never makes the cache
     * look fresh or stale.
     */
    public static long lastStatusTime;
    /**
     * Package whose provider produced cachedStatus, or null when no installed companion answered.
     */
    public static String providerPackage;

    /**
     * Volatile because exec writes it outside any lock while other threads read it. A successful
     * exec clears it, a "no_access" reply sets it, and every other failure leaves the previous
     * value.
     */
    public static volatile String lastError;

    /**
     * Returns the command's output lines, or null when no provider answered, the reply carried an
     * "error" key, or the call threw. For example, output "a\nb" with exit 2 gives ["a", "b",
     * "exit code 2"]. Empty output with exit 0 gives an empty list rather than null, so callers
     * can still tell success from failure.
     */
    public static ArrayList exec(String command) {
        // Outside the companion mode, a granted Shizuku runs the command in its own process.
        if (!isGltoolMode() && isShizukuReady()) {
            return ShizukuHelper.exec(command);
        }
        String provider;
        // Refreshing and reading providerPackage inside one lock keeps the package consistent with
        // the status query that chose it.
        synchronized (PrivilegedAccess.class) {
            refreshStatus();
            provider = providerPackage;
        }
        // Cleared outside the lock, after the provider is chosen, so the next readiness check
        // queries the providers again instead of reusing the status read here.
        cachedStatus = null;
        if (provider != null) {
            try {
                Bundle out = MyApplication.appContext.getContentResolver().call(
                        Uri.parse("content://" + provider + ".shell"), "exec", command, null);
                if (out != null && !out.containsKey("error")) {
                    lastError = null;
                    String outStr = out.getString("output", "");
                    ArrayList arrayList = new ArrayList();
                    // Splitting an empty string would give one empty element; the guard keeps the
                    // list empty instead.
                    if (!outStr.isEmpty()) {
                        arrayList.addAll(Arrays.asList(outStr.split("\n")));
                    }
                    if (out.getInt("exit", 0) != 0) {
                        arrayList.add("exit code " + out.getInt("exit"));
                    }
                    return arrayList;
                }
                Bundle bundle = out;
                if (bundle != null) {
                    bundle.getString("error");
                    bundle.getString("message");
                }
                // Only the "no_access" code updates lastError, and a blank message is replaced by
                // the code itself.
                if (bundle != null && "no_access".equals(bundle.getString("error"))) {
                    String msg = bundle.getString("message");
                    lastError = (msg == null || msg.isEmpty()) ? "no_access" : msg;
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Mode "shizuku" consults only the binder and "gltool" only the provider. Any other value,
     * including the empty default, accepts either one.
     */
    public static boolean isAvailable() {
        String mode = getAccessMode();
        if ("shizuku".equals(mode)) {
            return isShizukuReady();
        }
        if ("gltool".equals(mode)) {
            return isReadyWithoutError();
        }
        return isShizukuReady() || isReadyWithoutError();
    }

    /**
     * Unlike isAvailable, the binder path counts as soon as it is available, with no permission
     * check, and the provider path needs only the "ready" flag.
     */
    public static boolean isAccessReady() {
        String mode = getAccessMode();
        if (!"gltool".equals(mode)) {
            try {
                if (ShizukuHelper.isBinderAvailable()) {
                    return true;
                }
            } catch (Exception e) {
            }
            // In "shizuku" mode the provider is never consulted; falling through to it is reserved
            // for the other modes.
            if ("shizuku".equals(mode)) {
                return false;
            }
        }
        Bundle status = refreshStatus();
        return status != null && status.getBoolean("ready", false);
    }

    /**
     * Never returns null. A missing app context or an unset preference both yield "", so callers
     * can compare against constants directly.
     */
    public static String getAccessMode() {
        Context context = MyApplication.appContext;
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String mode = prefs.getString(context.getString(R.string.kaccessmode), "");
        return mode == null ? "" : mode;
    }

    public static boolean isReady() {
        if (lastError == null) {
            return false;
        }
        Bundle status = refreshStatus();
        return status != null && status.getBoolean("ready", false);
    }

    /**
     * False when no provider answered or the "allowed" key is absent.
     */
    public static boolean isAllowed() {
        Bundle status = refreshStatus();
        return status != null && status.getBoolean("allowed", false);
    }

    /**
     * All three must hold: the provider allows access, reports ready, and no error has been
     * recorded since the last successful exec.
     */
    public static boolean isReadyWithoutError() {
        Bundle status = refreshStatus();
        return status != null && status.getBoolean("allowed", false) && status.getBoolean("ready", false) && lastError == null;
    }

    public static boolean isShizukuReady() {
        try {
            if (ShizukuHelper.isBinderAvailable()) {
                // The grant is cached in ShizukuHelper.permissionGranted, so once it is true no
                // remote call is made. A false answer is stored as well but is asked again on the
                // next call. The missing-binder exception and the wrapped RemoteException both end
                // in the outer catch, which returns false.
                boolean granted = ShizukuHelper.permissionGranted;
                try {
                    if (!granted) {
                        PrivilegedService service = ShizukuHelper.binder;
                        if (service == null) {
                            throw new IllegalStateException("binder haven't been received");
                        }
                        // Ask the service once and remember the answer
                        if (!(ShizukuHelper.permissionGranted = ((PrivilegedServiceProxy) service).checkPermission())) {
                            return false;
                        }
                    }
                    return true;
                } catch (RemoteException remoteException) {
                    throw new RuntimeException(remoteException);
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Falls back to isCompanionInstalled, so the result is also true when only a companion package
     * is installed.
     */
    public static boolean isShizukuInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("moe.shizuku.privileged.api", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return isCompanionInstalled(context);
        }
    }

    /**
     * Reports only whether any PACKAGE_NAMES entry is installed; the package found is not
     * returned.
     */
    public static boolean isCompanionInstalled(Context context) {
        String foundPackage = null;
        for (String packageName : PACKAGE_NAMES) {
            try {
                context.getPackageManager().getPackageInfo(packageName, 0);
                foundPackage = packageName;
                break;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return foundPackage != null;
    }

    public static boolean isGltoolMode() {
        return "gltool".equals(getAccessMode());
    }

    /**
     * True only when the last provider error mentions Wi-Fi or wireless debugging and the active
     * network has no Wi-Fi transport. For example, "Wireless debugging is off" while on mobile
     * data gives true.
     */
    public static boolean isWirelessDebuggingWithoutWifi(Context context) {
        String msg = lastError;
        if (msg == null) {
            return false;
        }
        // Locale.ROOT keeps lowercasing the same in every device language, for example Turkish,
        // where "I" would otherwise not map to "i".
        String lower = msg.toLowerCase(Locale.ROOT);
        boolean isWifiError = lower.contains("wi-fi") || lower.contains("wifi") || lower.contains("wireless debugging");
        return isWifiError && !hasWifiTransport(context);
    }

    /**
     * Only the default active network is examined. A missing service, no active network or any
     * exception all yield false.
     */
    public static boolean hasWifiTransport(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                Network activeNetwork = cm.getActiveNetwork();
                NetworkCapabilities caps = null;
                if (activeNetwork != null) {
                    caps = cm.getNetworkCapabilities(activeNetwork);
                }
                return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static void openWifiSettings(Context context) {
        // From API 29 the settings panel is tried first. The retry always uses the classic
        // settings action, and a toast is shown only if that also fails.
        String action = Build.VERSION.SDK_INT >= 29 ? "android.settings.panel.action.WIFI" : "android.settings.WIFI_SETTINGS";
        try {
            context.startActivity(new Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            try {
                context.startActivity(new Intent("android.settings.WIFI_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e2) {
                Toast.makeText(context, R.string.gltool_turn_on_wifi, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Tries the market: URI for an installed store app first, then the https store page, and shows
     * a toast when neither can start.
     */
    public static void openPlayStore(Context context, String packageName) {
        try {
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=".concat(packageName))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            try {
                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=".concat(packageName))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e2) {
                Toast.makeText(context, R.string.gltool_no_store, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static String getErrorMessage(Context context) {
        // Running the no-op command "true" probes the whole path. It must come first so that
        // lastError reflects this attempt. It also clears the cache, so isAllowed below queries
        // again.
        if (exec("true") != null) {
            return null;
        }
        if (!isAllowed()) {
            return context.getString(R.string.gltool_not_allowed);
        }
        String msg = lastError;
        return msg != null ? msg : context.getString(R.string.gltool_no_answer);
    }

    /**
     * In "gltool" mode the companion access screen opens directly. Otherwise the binder's
     * permission request is tried first.
     */
    public static void requestAccess(FragmentActivity activity) {
        String mode = getAccessMode();
        if ("gltool".equals(mode)) {
            launchAccessActivity(activity);
            return;
        }
        try {
            // Any exception from the binder path, including the wrapped RemoteException, is
            // swallowed and handling continues with the mode checks below.
            if (ShizukuHelper.isBinderAvailable()) {
                try {
                    PrivilegedService service = ShizukuHelper.binder;
                    if (service == null) {
                        throw new IllegalStateException("binder haven't been received");
                    }
                    ((PrivilegedServiceProxy) service).requestPermission();
                    return;
                } catch (RemoteException remoteException) {
                    throw new RuntimeException(remoteException);
                }
            }
        } catch (Exception e) {
        }
        // In "shizuku" mode no companion fallback is offered. Otherwise the user is asked to
        // install one, or an installed companion's access screen is opened.
        if ("shizuku".equals(mode)) {
            Toast.makeText(activity, R.string.shizukservic, Toast.LENGTH_SHORT).show();
        } else if (!isCompanionInstalled(activity)) {
            Toast.makeText(activity, R.string.installshizuku, Toast.LENGTH_LONG).show();
        } else {
            launchAccessActivity(activity);
        }
    }

    public static void setAccessMode(Context context, String mode) {
        // Clearing the cache makes the next readiness check after a mode change query the
        // providers again.
        cachedStatus = null;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(context.getString(R.string.kaccessmode), mode).apply();
    }

    /**
     * Target is the provider package chosen by the status query. If no provider answered, it is
     * the first installed companion; if none is installed, the store page for the free package
     * opens instead.
     */
    public static void launchAccessActivity(Context context) {
        String target;
        synchronized (PrivilegedAccess.class) {
            refreshStatus();
            target = providerPackage;
        }
        if (target == null) {
            String[] strArr = PACKAGE_NAMES;
            int i = 0;
            while (true) {
                if (i >= strArr.length) {
                    target = null;
                    break;
                }
                String candidate = strArr[i];
                try {
                    context.getPackageManager().getPackageInfo(candidate, 0);
                    target = candidate;
                    break;
                } catch (PackageManager.NameNotFoundException e) {
                    i++;
                }
            }
        }
        if (target == null) {
            openPlayStore(context, "inc.trilokia.gfxtool.free");
            return;
        }
        // Unwrap the context until the hosting activity is found
        Context ctx = context;
        while (true) {
            if (ctx instanceof ContextWrapper) {
                // startActivityForResult needs an Activity, so an application or service context
                // ends at the toast below the loop.
                if (ctx instanceof Activity) {
                    Activity activity = (Activity) ctx;
                    // Cleared before the access screen starts so the first status check afterwards
                    // queries the provider again.
                    cachedStatus = null;
                    try {
                        activity.startActivityForResult(new Intent().setComponent(new ComponentName(target, "inc.trilokia.gfxtool.pgt.PgtAccessActivity")), 4711);
                        return;
                    } catch (Exception e2) {
                        Toast.makeText(context, R.string.error_shizuku, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    ctx = ((ContextWrapper) ctx).getBaseContext();
                }
            } else {
                break;
            }
        }
        Toast.makeText(context, R.string.shizukservic, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns false, meaning the caller should not wait, unless the kshizuku preference is on, the
     * mode is "gltool", the provider allows access, and no Wi-Fi-related error is pending.
     * Otherwise it enqueues the callback and returns true.
     */
    public static boolean queueWhenReady(Runnable callback, Context context) {
        Context appCtx = context.getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appCtx);
        if (!prefs.getBoolean(appCtx.getString(R.string.kshizuku), false) || !isGltoolMode() || !isAllowed() || isWirelessDebuggingWithoutWifi(appCtx)) {
            return false;
        }
        ArrayList arrayList = pendingRunnables;
        synchronized (arrayList) {
            arrayList.add(callback);
            // A recheck is already running for earlier callbacks
            if (arrayList.size() > 1) {
                return true;
            }
        }
        // Started outside the list lock; the thread name identifies it in thread dumps.
        new Thread(new AccessRecheckRunnable(appCtx, 2), "pgt-gltool-recheck").start();
        return true;
    }

    /**
     * A failed check is worth one more try only while the provider allows access and the failure
     * is not a missing Wi-Fi, which waiting cannot mend.
     */
    public static boolean shouldRetry(Context context) {
        return isAllowed() && !isWirelessDebuggingWithoutWifi(context);
    }

    /**
     * Within 2000 ms of the last query, the same Bundle object is returned without IPC. A null
     * cache always counts as stale, so while no provider answers, every call probes again. For
     * example, with both packages installed, where the first answers allowed=false and the second
     * answers allowed and ready, the second package's Bundle and name are cached.
     */
    public static Bundle refreshStatus() {
        synchronized (PrivilegedAccess.class) {
            long now = SystemClock.elapsedRealtime();
            // The provider status is cached for two seconds
            if (cachedStatus == null || now - lastStatusTime >= 2000) {
                Context context = MyApplication.appContext;
                // Both are reset before probing so a companion that was uninstalled or stopped
                // answering does not remain selected.
                cachedStatus = null;
                providerPackage = null;
                // Returns without stamping lastStatusTime, so the next call tries again.
                if (context == null) {
                    return null;
                }
                String[] strArr = PACKAGE_NAMES;
                for (String packageName : strArr) {
                    boolean installed = false;
                    try {
                        context.getPackageManager().getPackageInfo(packageName, 0);
                        installed = true;
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                    if (installed) {
                        try {
                            // A provider that throws is skipped and the next package is probed.
                            Bundle out = context.getContentResolver().call(Uri.parse("content://" + packageName + ".shell"), "status", null, null);
                            if (out != null) {
                                boolean ready = out.getBoolean("allowed", false) && out.getBoolean("ready", false);
                                if (cachedStatus == null || ready) {
                                    cachedStatus = out;
                                    providerPackage = packageName;
                                }
                                if (ready) {
                                    break;
                                }
                            }
                        } catch (Exception e2) {
                            e2.toString();
                        }
                    }
                }
                // Stamped even when no provider answered; the null check above still forces a
                // retry in that case.
                lastStatusTime = now;
                return cachedStatus;
            }
            return cachedStatus;
        }
    }
}
