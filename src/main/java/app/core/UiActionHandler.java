/*
 * One handler class serves several unrelated callbacks, and action picks the behaviour where a
 * callback has more than one. Window-inset handling pads views for system bars, and the splash
 * exit fades the splash view out. attach runs one header-screen action on a HeaderFragment, such
 * as opening a fragment, sharing the app or showing a review prompt. The corner-size and
 * length-counter callbacks do the library's default work and ignore action.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.core.graphics.Insets;
import androidx.core.splashscreen.SplashScreen;
import androidx.core.splashscreen.SplashScreenViewProvider;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.ClampedCornerSize;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.textfield.TextInputLayout;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.activities.CommunityFragment;
import inc.trilokia.pubgfxtool.activities.HeaderFragment;
import inc.trilokia.pubgfxtool.activities.HelpFragment;
import inc.trilokia.pubgfxtool.activities.MainActivity;
import inc.trilokia.pubgfxtool.activities.TroubleshootFragment;
import inc.trilokia.pubgfxtool.other.MyApplication;

public final class UiActionHandler implements HeaderCallback, ShapeAppearanceModel.CornerSizeUnaryOperator, OnApplyWindowInsetsListener, SplashScreen.OnExitAnimationListener, TextInputLayout.LengthCounter {
    /**
     * Selects the branch in onApplyWindowInsets and attach; a value outside the listed cases takes
     * each switch's default branch.
     */
    public final int action;

    public UiActionHandler(int action) {
        this.action = action;
    }

    @Override
    public CornerSize apply(CornerSize corner) {
        return corner instanceof AbsoluteCornerSize ? ClampedCornerSize.createFromCornerSize((AbsoluteCornerSize) corner) : corner;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        switch (this.action) {
            case 2: {
                // Action 2 pads only the bottom, by the navigation bar inset, and sets the other
                // sides to zero: a 48 px bar gives padding (0, 0, 0, 48).
                int mask = WindowInsetsCompat.Type.navigationBars();
                Insets bars = insets.getInsets(mask);
                view.setPadding(0, 0, 0, bars.bottom);
                return insets;
            }
            default: {
                // Other actions pad left and right by the combined system-bar and cutout insets
                // and keep the view's current top and bottom padding. The insets are returned
                // unconsumed, so child views still receive them.
                int mask = WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout();
                Insets bars = insets.getInsets(mask);
                view.setPadding(bars.left, view.getPaddingTop(), bars.right, view.getPaddingBottom());
                return insets;
            }
        }
    }

    @Override
    public int countLength(Editable text) {
        return text != null ? text.length() : 0;
    }

    @Override
    public void onSplashScreenExit(SplashScreenViewProvider splashScreen) {
        if (splashScreen == null) {
            return;
        }
        // Fades the splash view to transparent over 300 ms with an accelerating curve, then passes
        // the provider to DeferredAction for the end step. A null provider skips the animation.
        splashScreen.getView()
                .animate()
                .alpha(0.0F)
                .setDuration(300L)
                .setInterpolator(new AccelerateInterpolator())
                .withEndAction(new DeferredAction(19, splashScreen))
                .start();
    }

    @Override
    public void attach(HeaderFragment host) {
        switch (this.action) {
            case 3: {
                // Runs only while the fragment is attached to an activity. Theme colours are read
                // with fixed fallback values for themes that lack the attribute.
                if (host.getActivity() != null) {
                    FragmentActivity activity;
                    activity = host.getActivity();

                    Intrinsics.checkNotNullParameter(activity, "activity");
                    int surface = MaterialColors.getColor(activity, R.attr.colorSurface, -1);
                    int surfaceLow = MaterialColors.getColor(activity, R.attr.colorSurfaceContainer, -985863);
                    int surfaceHeigh = MaterialColors.getColor(activity, R.attr.colorSurfaceContainerHigh, -1);
                    int onSurface = MaterialColors.getColor(activity, R.attr.colorOnSurface, -15066082);
                    int onSurfaceVariant = MaterialColors.getColor(activity, R.attr.colorOnSurfaceVariant, -12302514);

                    // The colours are stored statically before the prompt is shown. onSurface
                    // fills two argument slots, so the order here must match the KitColors
                    // constructor.
                    FlowUtils.kitColors = new KitColors(surfaceLow, onSurface, MaterialColors.getColor(activity, R.attr.colorPrimary, -14776091), surface, onSurface, onSurfaceVariant, surfaceHeigh);

                    new ReviewPrompt(activity).show(activity);
                }

                return;
            }

            case 4: {
                host.showHelpDialog();
                return;
            }

            case 5:
                MainActivity.navigateTo(host, new CommunityFragment());
                return;

            case 6: {
                MainActivity.navigateTo(host, new TroubleshootFragment());
                return;
            }

            case 7: {
                String msg = host.getSafeString(R.string.share_content);
                // The share text is the localised message followed by a store details link for
                // this app's own package name.
                msg += " https://play.google.com/store/apps/details?id=" + MyApplication.appContext.getPackageName();
                FragmentActivity context = host.getActivity();

                final Intent intent = new Intent(Intent.ACTION_SEND)
                        .putExtra(Intent.EXTRA_TEXT, msg)
                        .setType("text/plain");
                final Intent chooser = Intent.createChooser(intent, null);

                // The chooser starts only when the fragment still has an activity; otherwise the
                // share is silently dropped.
                if (context != null) {
                    context.startActivity(chooser);
                }
                return;
            }

            case 8: {
                MainActivity.navigateTo(host, new HelpFragment());
                return;
            }

            case 9: {
                host.confirmAndStart();
                return;
            }

            default: {
                host.startNormalApply();
                return;
            }

        }
    }
}
