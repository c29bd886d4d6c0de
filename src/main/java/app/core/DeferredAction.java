/*
 * Runnable that performs one of many small deferred UI or state actions on a single target, chosen
 * by an integer kind given at construction. run casts target to the type its case expects. Kind
 * and target must therefore be paired correctly, or a ClassCastException is thrown when the
 * runnable executes, not when it is built.
 */
package app.core;

import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;
import androidx.core.splashscreen.SplashScreenViewProvider;

import kotlin.text.StringsKt;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.motion.MaterialBackOrchestrator;

import inc.trilokia.pubgfxtool.other.PromoCardPreference;

public final class DeferredAction implements Runnable {
    // Selects the action run on the target.
    public final int kind;
    /**
     * The object the chosen action works on; its required type depends on kind.
     */
    public final Object target;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 1:
                String str = (String) target;
                // A blank tag string leaves the application locales unchanged.
                if (!StringsKt.isBlank(str)) {
                    AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(str));
                    return;
                }
                return;
            // Animates both axes back to scale 1 over 175 ms.
            case 2:
                ((ExtendedFloatingActionButton) target).animate().scaleX(1.0F).scaleY(1.0F).setDuration(175L).start();
                return;
            // Sets both flags in one edit; apply updates the in-memory values at once and writes
            // to disk in the background.
            case 3:
                ((SharedPreferences) target).edit().putBoolean("bar_intro_v1", true).putBoolean("toolbar_tip", true).apply();
                return;
            case 4:
                ((BarIconAdapter) target).notifyDataSetChanged();
                return;
            case 15:
                ((PromoCardPreference) target).setVisible(false);
                return;
            // Returns to scale 1 over 200 ms with an overshoot, so the bar briefly passes full
            // size before settling.
            case 16:
                ((RatingBar) target).animate().scaleX(1.0F).scaleY(1.0F).setDuration(200L).setInterpolator(new OvershootInterpolator()).start();
                return;
            case 18:
                // Here the target is a ValueKey, and its value field must hold a MainThreadPoster.
                MainThreadPoster mainThreadPoster = (MainThreadPoster) ((ValueKey) target).value;
                mainThreadPoster.postRefresh();
                return;
            case 19:
                SplashScreenViewProvider splashScreenViewProvider = (SplashScreenViewProvider) target;
                // Any exception from removing the splash view is swallowed, so this case never
                // throws.
                try {
                    splashScreenViewProvider.remove();
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 13:
                ((MaterialBackOrchestrator) target).startListeningForBackCallbacksWithPriorityOverlay();
                return;
            // Hides the text and frees its layout space.
            case 10:
                ((TextView) target).setVisibility(View.GONE);
                return;
        }
    }

    /**
     * Kind and target are stored as given; nothing checks that they match.
     */
    public DeferredAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Always selects kind 18, the case that reads the poster from the ValueKey.
     */
    public DeferredAction(ValueKey target, int i, int j) {
        this.kind = 18;
        this.target = target;
    }
}
