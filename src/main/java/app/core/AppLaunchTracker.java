/*
 * The app's settings store and folder-access tracker. MainActivity keeps one in appTracker (mode
 * 12); the troubleshoot screen makes one to list its issues (mode 7). preferences, prefs and editor
 * are the default preferences file, the same one PrefManager wraps, and refresh re-reads it. The
 * access checks look at the persisted folder grant, the language setters write the keys the About
 * screen reads back, and detectIssues lists the privileged-access and verification problems.
 */
package app.core;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.activities.HeaderFragment;
import inc.trilokia.pubgfxtool.model.IssueItem;

import java.util.ArrayList;

public final class AppLaunchTracker {
    public final Context context;
    public final int mode;
    public SharedPreferences preferences;
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public AppLaunchTracker(Context context, int mode) {
        this.context = context.getApplicationContext();
        this.mode = mode;
        refresh();
    }

    public void refresh() {
        prefs = context.getSharedPreferences("inc.trilokia.pubgfxtool_preferences", Context.MODE_PRIVATE);
        preferences = prefs;
        editor = prefs.edit();
    }

    /**
     * True when a folder was granted (STORAGE_PATH_FLAG), its URI is stored under BASEURI and the
     * system still holds a persisted write grant for it.
     */
    public boolean hasSafAccess() {
        String baseUri = prefs.getString("BASEURI", "");
        if (!prefs.getBoolean("STORAGE_PATH_FLAG", false) || baseUri.isEmpty()) {
            return false;
        }
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            if (permission.isWritePermission() && permission.getUri().toString().equals(baseUri)) {
                return true;
            }
        }
        return false;
    }

    public boolean isAvailable() {
        return hasSafAccess();
    }

    // API 29 and below write the game files directly, so the storage permission counts there.
    public boolean hasStorageAccess() {
        if (Build.VERSION.SDK_INT <= 29) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
        return hasSafAccess();
    }

    // Copies the folders the system still grants into HeaderFragment.activeKeys.
    public void track() {
        HeaderFragment.activeKeys.clear();
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            HeaderFragment.activeKeys.add(permission.getUri());
        }
    }

    // LANGUAGE is the shown name, LANG_NAME the locale code and LANG_VALUE the picker row.
    public void setLanguageName(String name) {
        editor.putString("LANGUAGE", name).apply();
    }

    public void setLanguageCode(String code) {
        editor.putString("LANG_NAME", code).apply();
    }

    public void setLanguageIndex(int index) {
        editor.putInt("LANG_VALUE", index).apply();
    }

    /**
     * A failed verification is listed first. In gltool mode the companion app is checked, else
     * Shizuku is checked when it is switched on; each reports only its first failing step.
     */
    public ArrayList<IssueItem> detectIssues() {
        ArrayList<IssueItem> issues = new ArrayList<>();
        if (!ConfigChecker.quickCheck()) {
            issues.add(IssueItem.createVerificationIssue());
        }
        if (PrivilegedAccess.isGltoolMode()) {
            if (!PrivilegedAccess.isCompanionInstalled(context)) {
                issues.add(IssueItem.createGltoolNotInstalledIssue());
            } else if (PrivilegedAccess.isWirelessDebuggingWithoutWifi(context)) {
                issues.add(IssueItem.createGltoolWifiIssue());
            } else if (!PrivilegedAccess.isAllowed()) {
                issues.add(IssueItem.createGltoolSetupIssue());
            } else if (!PrivilegedAccess.isReadyWithoutError()) {
                issues.add(IssueItem.createGltoolNotWorkingIssue());
            }
        } else if (prefs.getBoolean(context.getString(R.string.kshizuku), false)) {
            if (!ShizukuState.isInstalled(context)) {
                issues.add(IssueItem.createShizukuNotInstalledIssue());
            } else if (!ShizukuState.isRunning()) {
                issues.add(IssueItem.createShizukuServiceIssue());
            } else {
                try {
                    if (!ShizukuState.isGranted()) {
                        issues.add(IssueItem.createShizukuPermissionIssue());
                    }
                } catch (IllegalStateException e) {
                    issues.add(IssueItem.createShizukuServiceIssue());
                }
            }
        }
        return issues;
    }
}
