/*
 * Replaces an activity's content with a vertical layout: a toolbar row holding a back button and a
 * one-line title, and the given content view filling the rest, all colored from the KitColors
 * palette. The window then draws edge to edge with transparent system bars. Bar icon brightness is
 * chosen from color luminance, and padding for the bars is left to ToolbarInsetsListener on the
 * root.
 */
package app.core;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.RippleDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import inc.trilokia.pubgfxtool.R;

public final class ToolbarBuilder {
    public static final ToolbarBuilder INSTANCE = new ToolbarBuilder();

    /**
     * contentView must not already have a parent, because adding a view that has one throws
     * IllegalStateException.
     */
    public static void install(Activity activity, String title, ViewGroup contentView) {
        KitColors colors = FlowUtils.getKitColors(activity);
        // Sizes are given in dp and converted with the screen density. At density 2.75, 48 dp
        // becomes 132 px and 56 dp becomes 154 px.
        float density = activity.getResources().getDisplayMetrics().density;
        ImageButton backButton = new ImageButton(activity);
        backButton.setImageResource(R.drawable.kit_arrow_back);
        backButton.setImageTintList(ColorStateList.valueOf(colors.onTopBar));
        // The ripple uses the icon color at alpha 64 of 255. With no mask and no content the
        // ripple is unbounded.
        backButton.setBackground(new RippleDrawable(ColorStateList.valueOf(ColorUtils.setAlphaComponent(colors.onTopBar, 64)), null, null));
        backButton.setContentDescription(activity.getString(R.string.kit_back));
        int buttonSize = (int) (48 * density);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonSize, buttonSize);
        buttonParams.setMarginStart((int) (4 * density));
        backButton.setLayoutParams(buttonParams);
        backButton.setOnClickListener(new ClickActionListener(3, activity));
        TextView titleView = new TextView(activity);
        titleView.setTag("publishly_kit_title");
        titleView.setText(title);
        titleView.setTextAppearance(android.R.style.TextAppearance_Material_Title);
        titleView.setTextColor(colors.onTopBar);
        titleView.setMaxLines(1);
        // Zero width with weight 1 lets the title take all the space left after the back button.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
        int titlePadding = (int) (16 * density);
        titleParams.setMarginStart(titlePadding);
        titleParams.setMarginEnd(titlePadding);
        titleView.setLayoutParams(titleParams);
        LinearLayout toolbar = new LinearLayout(activity);
        toolbar.setOrientation(LinearLayout.HORIZONTAL);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        toolbar.setMinimumHeight((int) (56 * density));
        toolbar.setBackgroundColor(colors.topBar);
        toolbar.setElevation(2 * density);
        toolbar.addView(backButton);
        toolbar.addView(titleView);
        contentView.setBackgroundColor(colors.background);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(colors.background);
        root.addView(toolbar, new LinearLayout.LayoutParams(-1, -2));
        // Zero height with weight 1 makes the content fill everything below the toolbar.
        root.addView(contentView, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        activity.setContentView(root);
        Window window = activity.getWindow();
        // Once the decor no longer fits system windows, the root draws under the bars; the insets
        // listener added at the end must pad for them.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        window.setStatusBarColor(0);
        window.setNavigationBarColor(0);
        WindowInsetsControllerCompat insetsController = new WindowInsetsControllerCompat(window, root);
        // Luminance above 0.4 counts as a light bar, which requests dark icons for contrast.
        insetsController.setAppearanceLightStatusBars(ColorUtils.calculateLuminance(colors.topBar) > 0.4d);
        insetsController.setAppearanceLightNavigationBars(ColorUtils.calculateLuminance(colors.background) > 0.4d);
        // List content stops clipping to its padding so items can scroll through the inset area
        // instead of being cut off at it.
        if (contentView instanceof AbsListView) {
            ((AbsListView) contentView).setClipToPadding(false);
        }
        ViewCompat.setOnApplyWindowInsetsListener(root, new ToolbarInsetsListener(toolbar, contentView));
    }
}
