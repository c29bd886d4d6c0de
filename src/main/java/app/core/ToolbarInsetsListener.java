/*
 * Pads a kit screen for the system bars once ToolbarBuilder lets it draw under them: the toolbar
 * takes the status bar and side insets as padding, the content the navigation bar and side insets.
 */
package app.core;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class ToolbarInsetsListener implements OnApplyWindowInsetsListener {
    public final View toolbar;
    public final View content;

    public ToolbarInsetsListener(View toolbar, View content) {
        this.toolbar = toolbar;
        this.content = content;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        toolbar.setPadding(bars.left, bars.top, bars.right, 0);
        content.setPadding(bars.left, 0, bars.right, bars.bottom);
        return insets;
    }
}
