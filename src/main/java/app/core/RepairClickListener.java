/*
 * Handles a troubleshooting dialog's click by running up to three repairs, each chosen by a flag
 * fixed at construction, in the order preferences, storage, then all. The preferences repair wipes
 * the app's whole preference file and relaunches MainActivity as a fresh task. The storage repair
 * opens a settings screen and forgets saved storage locations. The all repair re-detects
 * privileged access, starts a background worker for the first path that qualifies, then switches
 * the fragment to its graphics screen. The flags are not exclusive, so one click can run several
 * repairs.
 */
package app.core;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.activities.MainActivity;
import inc.trilokia.pubgfxtool.activities.TroubleshootFragment;
import inc.trilokia.pubgfxtool.other.MyApplication;

import java.util.concurrent.CountDownLatch;

public final class RepairClickListener implements DialogInterface.OnClickListener {
    public final TroubleshootFragment fragment;
    /**
     * Each flag enables one block of onClick on its own; setting all three runs every block in
     * sequence.
     */
    public final boolean preferences;
    public final boolean storage;
    public final boolean all;

    public RepairClickListener(TroubleshootFragment fragment, boolean preferences, boolean storage, boolean all) {
        this.fragment = fragment;
        this.preferences = preferences;
        this.storage = storage;
        this.all = all;
    }

    @Override
    public final void onClick(DialogInterface p1, int p2) {
        if (preferences) {
            SharedPreferences pref = MyApplication.appContext.getSharedPreferences("inc.trilokia.pubgfxtool_preferences", 0);
            SharedPreferences.Editor editor = pref.edit();
            // clear removes every key in the file, including the storage keys the next block
            // removes, and apply writes asynchronously.
            editor.clear();
            editor.apply();
            Intent i = new Intent(MyApplication.appContext, MainActivity.class);
            // CLEAR_TASK together with NEW_TASK discards the current task's activities, so
            // MainActivity starts over with the emptied preferences.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            fragment.startActivity(i);
        }
        if (storage) {
            try {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Targets the system documents UI package so the user lands on its app-details
                // page; resolveActivity guards against devices with no handler for it.
                intent.setData(Uri.fromParts("package", "com.google.android.documentsui", null));
                if (intent.resolveActivity(MyApplication.appContext.getPackageManager()) != null) {
                    // 1012 comes back as the request code in the fragment's activity result.
                    fragment.startActivityForResult(intent, 1012);
                    Toast.makeText(MyApplication.appContext, fragment.getString(R.string.fix7), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(MyApplication.appContext, fragment.getString(R.string.fix9er), Toast.LENGTH_LONG).show();
                }
                // The saved storage flag, the base URI and the per-package entries are removed
                // whether or not the settings screen could be opened.
                SharedPreferences pref = MyApplication.appContext.getSharedPreferences("inc.trilokia.pubgfxtool_preferences", 0);
                SharedPreferences.Editor editor = pref.edit();
                editor.remove("STORAGE_PATH_FLAG");
                editor.remove("BASEURI");
                editor.remove("com.tencent.ig");
                editor.remove("com.tencent.iglite");
                editor.remove("com.tencent.igce");
                editor.remove("com.tencent.tmgp.pubgmhd");
                editor.remove("com.pubg.krmobile");
                editor.remove("com.pubg.imobile");
                editor.remove("com.vng.pubgmobile");
                editor.remove("com.rekoo.pubgm");
                editor.remove("com.tencent.igfit");
                editor.remove("com.krafton.bgmilite");
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (all) {
            CoroutineScopeUtils.patchFailed = false;
            CoroutineScopeUtils.patchFailures = 0;
            fragment.hasGameAccess();
            MainActivity.appTracker.track();
            // Without the permissions that PermissionUtils checks, the all block does nothing
            // beyond the reset and tracking above.
            if (PermissionUtils.hasPermissions(fragment.getActivity())) {
                // The non-short-circuit & requires all three fragment flags to be true, and
                // shizukuAvailable is still computed even when one of them is false.
                boolean detectShizuku = fragment.shizukuEnabled & fragment.shizukuRunning & fragment.shizukuGranted;
                boolean shizukuAvailable;
                if (fragment.getContext() == null) {
                    shizukuAvailable = false;
                } else {
                    boolean shizukuInstalled = PrivilegedAccess.isShizukuInstalled(fragment.requireContext());
                    try {
                        // accessReady is refreshed only when the app is installed, and
                        // accessAvailable only when accessReady is true; otherwise each keeps its
                        // earlier value.
                        if (shizukuInstalled) {
                            fragment.accessReady = PrivilegedAccess.isAccessReady();
                        }
                        if (fragment.accessReady) {
                            fragment.accessAvailable = PrivilegedAccess.isAvailable();
                        }
                    } catch (IllegalStateException e) {
                        e.getMessage();
                        fragment.accessReady = false;
                        fragment.accessAvailable = false;
                    }
                    shizukuAvailable = fragment.accessAvailable;
                }
                detectShizuku &= shizukuAvailable;
                if (detectShizuku) {
                    Toast.makeText(fragment.requireContext(), fragment.getString(R.string.please_wait), Toast.LENGTH_LONG).show();
                    // The single count is handed to TaskRunner with mode 15; nothing in this
                    // method waits on it, so switchToCustomizeGraphics runs at once.
                    CountDownLatch latch = new CountDownLatch(1);
                    new Thread(new TaskRunner(15, fragment, latch)).start();
                    Toast.makeText(MyApplication.appContext, fragment.getString(R.string.please_wait), Toast.LENGTH_LONG).show();
                    fragment.switchToCustomizeGraphics();
                } else {
                    // & evaluates both sides, so hasGameAccess is called on every API level; this
                    // path needs API 30 or higher together with game access.
                    if (Build.VERSION.SDK_INT > 29 & fragment.hasGameAccess()) {
                        Toast.makeText(fragment.requireContext(), fragment.getString(R.string.please_wait), Toast.LENGTH_LONG).show();
                        new Thread(new TroubleshootTask(fragment, 1)).start();
                        Toast.makeText(MyApplication.appContext, fragment.getString(R.string.please_wait), Toast.LENGTH_LONG).show();
                        fragment.switchToCustomizeGraphics();
                    } else {
                        // API 29 or lower falls back to the legacy write-storage permission and
                        // runs TroubleshootTask in mode 0.
                        if ((Build.VERSION.SDK_INT <= 29 & (ContextCompat.checkSelfPermission(fragment.requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED))) {
                            Toast.makeText(fragment.requireContext(), fragment.getString(R.string.please_wait), Toast.LENGTH_LONG).show();
                            new Thread(new TroubleshootTask(fragment, 0)).start();
                            Toast.makeText(MyApplication.appContext, fragment.getString(R.string.please_wait), Toast.LENGTH_LONG).show();
                            fragment.switchToCustomizeGraphics();
                        } else {
                            // Reached on API 30 or higher without game access, or on API 29 or
                            // lower without the storage permission.
                            Toast.makeText(MyApplication.appContext, fragment.getString(R.string.fix8er), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
    }
}
