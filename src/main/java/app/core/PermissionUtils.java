/*
 * Storage-permission helpers of the troubleshoot and settings screens. On API 29 and below the game
 * files are written directly, so WRITE_EXTERNAL_STORAGE must be granted; from API 30 the folder
 * picker grant is used instead and no runtime permission is needed. The picker can hand out the
 * game's data folder up to API 34. showVersionDialog tells the user the chosen game version has no
 * installed app.
 */
package app.core;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import inc.trilokia.pubgfxtool.R;

public final class PermissionUtils {
    public static boolean isGranted(FragmentActivity activity) {
        if (activity == null) {
            return false;
        }
        return Build.VERSION.SDK_INT > 29
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissions(FragmentActivity activity) {
        return isGranted(activity);
    }

    public static boolean canAccessDataTree(FragmentActivity activity) {
        return activity != null && Build.VERSION.SDK_INT <= 34;
    }

    // listener is the OK button's DialogInterface.OnClickListener; null only closes the dialog.
    public static void showVersionDialog(FragmentActivity activity, String version, Object listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new MaterialAlertDialogBuilder(activity)
                .setTitle(R.string.version_not_installed_title)
                .setMessage(activity.getString(R.string.version_not_installed, version))
                .setPositiveButton(android.R.string.ok, (DialogInterface.OnClickListener) listener)
                .show();
    }
}
