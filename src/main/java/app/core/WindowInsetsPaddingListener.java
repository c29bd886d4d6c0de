/*
 * Handles two callbacks, with the meaning of primary and secondary depending on which one runs.
 * For window insets they are a LinearLayout and a ViewGroup that get padded. For the integrity
 * result they are a ConfigChecker.Callback and a DebugCheckListener passed on to
 * ConfigChecker.notifyResult. A mismatched pairing throws ClassCastException.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import kotlin.jvm.internal.Intrinsics;

public final class WindowInsetsPaddingListener implements OnApplyWindowInsetsListener, IntegrityCallback {
    public final Object primary;
    public final Object secondary;

    public WindowInsetsPaddingListener(Object primary, Object secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        LinearLayout linearLayout = (LinearLayout) this.primary;
        ViewGroup viewGroup = (ViewGroup) this.secondary;
        Intrinsics.checkNotNullParameter(view, "<unused var>");
        Intrinsics.checkNotNullParameter(windowInsetsCompat, "insets");
        // System bar and display cutout insets are combined so the padding clears both.
        Insets insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        Intrinsics.checkNotNullExpressionValue(insets, "getInsets(...)");
        // The first layout takes the left, top and right insets with no bottom, and the second
        // view takes left, right and bottom while keeping its own top, so between them all four
        // edges are covered.
        linearLayout.setPadding(insets.left, insets.top, insets.right, 0);
        viewGroup.setPadding(insets.left, viewGroup.getPaddingTop(), insets.right, insets.bottom);
        // The insets are returned unchanged, so child views still receive them.
        return windowInsetsCompat;
    }

    @Override
    public void onResult(boolean z, String str) {
        ConfigChecker.notifyResult((ConfigChecker.Callback) this.primary, (DebugCheckListener) this.secondary, z, str);
    }
}
