/*
 * Applies the saved theme choice and installs the system splash screen. It then picks status and
 * navigation bar icon flags to match the current night mode and shows the splash layout. The night
 * mode, splash screen and edge-to-edge mode are set before super.onCreate and setContentView, so
 * the inflated layout starts with them. A TextCycler is posted 1.5 s later on its own main-thread
 * handler to swap the loading text. A StartupRunnable is posted with no delay, so it runs after
 * onCreate returns.
 */
package inc.trilokia.pubgfxtool.activities;

import app.core.StartupRunnable;
import app.core.TextCycler;
import app.core.UiActionHandler;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.splashscreen.SplashScreen;
import androidx.preference.PreferenceManager;

import inc.trilokia.pubgfxtool.R;

public class SplashActivity extends AppCompatActivity {
    /**
     * Index into the text array of the message shown first, before the cycler runs.
     */
    public static final int defaultIndex = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Safe retrieval of theme preference (handles values of another type)
        String theme = "system";
        try {
            // A stored value of another type throws ClassCastException. It is removed so later
            // launches read the default, and this launch keeps "system".
            theme = prefs.getString(getString(R.string.KTheme), "system");
        } catch (ClassCastException e) {
            // Stored value is not a string, remove it
            prefs.edit().remove(getString(R.string.KTheme)).apply();
        }

        // Set theme based on preference
        switch (theme) {
            // Only "light" and "dark" force a mode. "system" and any unknown string fall to the
            // default branch and follow the device.
            case "light":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case "dark":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            default:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
        }
        // Install splash screen with exit animation
        SplashScreen splashScreen = SplashScreen.installSplashScreen(this);
        // The exit animation of the splash screen is handed to a UiActionHandler built with code
        // 13.
        splashScreen.setOnExitAnimationListener(new UiActionHandler(13));
        View view;
        // Masks uiMode down to its night bits. In night mode only the light navigation bar flag is
        // set; otherwise the light status bar flag is set as well.
        if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            // Dark Mode: light status bar icons

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // This replaces the whole visibility flag set rather than OR-ing into it. The
                    // same holds for the API 26+ call in the other branch.
                    getWindow().getDecorView().setSystemUiVisibility(
                            0x80000000 | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    );
                }
            } catch(Exception e){
                e.printStackTrace();
            }
        } else {
            // Light Mode: Dark icons

            try{
                view = getWindow().getDecorView();
                // Below API 26 this OR'd status bar flag is the only change. On API 26+ the call
                // that follows overwrites it with a full flag set.
                view.setSystemUiVisibility(
                        view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                );
                // API 26+: dark navigation bar icons as well
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    getWindow().getDecorView().setSystemUiVisibility(
                            0x80000000 |
                                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                                    View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    );
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        // Called before super.onCreate and setContentView, so the layout is laid out edge to edge
        // from the start.
        EdgeToEdge.enable(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        final TextView splashText = findViewById(R.id.splash_text);

        // If the layout has no splash_text view, no text is shown and no cycling is scheduled.
        if (splashText != null) {
            String[] Texts = {
                    "App is checking settings...",
                    "You might see ads while loading"
            };

            // The first message appears at once, and the cycler changes it only after the delay.
            splashText.setText(Texts[defaultIndex]);
            Handler textSwitcherHandler = new Handler(Looper.getMainLooper());

            // The first swap is due 1.5 s after creation. The cycler receives the array, the view
            // and the handler that posted it.
            textSwitcherHandler.postDelayed(new TextCycler(this, Texts, splashText, textSwitcherHandler), 1500);
        }

        // A zero-delay post queues the runnable behind the current main-thread work, so it runs
        // only after onCreate has finished.
        new Handler(Looper.getMainLooper()).post(new StartupRunnable(this, 0));


    }
}
