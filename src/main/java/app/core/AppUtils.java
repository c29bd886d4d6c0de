/*
 * Graphics-type and version helpers for the settings pages, the applied sheet and the troubleshooter.
 * The preset rules and labels live in IntrinsicsUtils; this class hands them on, and adds the
 * writer of the graphics type and the app-language switch.
 */
package app.core;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;
import androidx.preference.PreferenceManager;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.other.MyApplication;

public final class AppUtils {

    public static String getVersionPref(Context context) {
        return IntrinsicsUtils.INSTANCE.getVersionPref(context);
    }

    public static String getGraphicsType(Context context) {
        return IntrinsicsUtils.INSTANCE.getGraphicsType(context);
    }

    public static String getEffectiveGraphicsType(Context context) {
        return IntrinsicsUtils.INSTANCE.getEffectiveGraphicsType(context);
    }

    public static boolean isGraphicsPreset(String type) {
        return IntrinsicsUtils.INSTANCE.isGraphicsPreset(type);
    }

    public static boolean isAdvancedPreset(String type) {
        return IntrinsicsUtils.INSTANCE.isAdvancedPreset(type);
    }

    public static String getGraphicsLabel(Context context, String type, String version) {
        return IntrinsicsUtils.INSTANCE.getGraphicsLabel(context, type, version);
    }

    /** Stores the graphics type in the default preferences of the application. */
    public static void setGraphicsType(String type) {
        Context context = MyApplication.appContext;
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.kGraphicsType), type).apply();
    }

    /** Switches the app language; AppCompat recreates the open activities in it. */
    public static void applyLocale(String languageCode) {
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(languageCode));
    }
}
