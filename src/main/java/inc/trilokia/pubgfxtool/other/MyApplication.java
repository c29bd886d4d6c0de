/*
 * Picks the app-wide night mode from a stored theme preference, then exposes the application
 * context through a static field and turns on dynamic colors for every activity. A static block
 * loads a native library and calls gho.z before any instance code runs.
 */
package inc.trilokia.pubgfxtool.other;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceManager;

import bin.ghost.gho;

import com.google.android.material.color.DynamicColors;

import inc.trilokia.pubgfxtool.R;

public class MyApplication extends Application {

    /**
     * Set in onCreate after super.onCreate, so it stays null until the application object has been
     * created.
     */
    public static Context appContext;

    static {
        System.loadLibrary("yrf");
        gho.z(true);
    }

    @Override
    public final void onCreate() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String theme = "system";
        try {
            // A value stored under this key with a non-string type throws ClassCastException; the
            // bad entry is then removed and theme stays "system".
            theme = prefs.getString(getString(R.string.KTheme), "system");
        } catch (ClassCastException e) {
            prefs.edit().remove(getString(R.string.KTheme)).apply();
        }

        // Any value other than "dark" or "light", including "system", follows the device setting;
        // this runs before super.onCreate so the mode is set before any activity starts.
        switch (theme) {
            case "dark":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            case "light":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            default:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
        }

        super.onCreate();
        appContext = getApplicationContext();

        // Apply Material You dynamic colors to all activities
        DynamicColors.applyToActivitiesIfAvailable(this);
    }
}
