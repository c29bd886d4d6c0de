/*
 * Intent and access-mode helpers for the main screen. getMode tells how the app reaches the
 * game's folder: 4 the companion shell (GLTool), 3 Shizuku, 2 a folder granted through the
 * system picker, 1 the storage permission of API 29 and below, 0 none yet.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.other.MyApplication;

public final class IntentHelper {
    private IntentHelper() {
    }

    public static int getMode(Context context) {
        boolean privileged = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.kshizuku), false);
        if (privileged) return PrivilegedAccess.isGltoolMode() ? 4 : 3;
        if (Build.VERSION.SDK_INT <= 29) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED ? 1 : 0;
        }
        return new AppLaunchTracker(context, 12).hasSafAccess() ? 2 : 0;
    }

    public static String getModeLabel(int mode) {
        return MyApplication.appContext.getString(mode == 4 ? R.string.mb_gltool : R.string.mb_shizuku);
    }

    /** Starts the first of the links that some app on the device opens, in the package if given. */
    public static void sendIntents(Activity activity, String packageName, String[] uris) {
        if (activity == null) return;
        for (String uri : uris) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            if (packageName != null) intent.setPackage(packageName);
            try {
                activity.startActivity(intent);
                return;
            } catch (ActivityNotFoundException e) {
                // next link
            }
        }
    }

    /** Opens the link in the given app, or in whatever app handles it when that one is missing. */
    public static void openWithPackage(Context context, String packageName, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(new Intent(intent).setPackage(packageName));
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
                // nothing on the device opens links
            }
        }
    }
}
