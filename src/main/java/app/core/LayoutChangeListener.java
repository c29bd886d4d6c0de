/*
 * Keeps a view lined up with the row it listens to. Code 1: the mode bar takes the width of the
 * floating bar's row, so both edges line up.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final int code;
    public final View target;

    public LayoutChangeListener(int code, View target) {
        this.code = code;
        this.target = target;
    }

    @Override
    public void onLayoutChange(View row, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (code != 1) return;
        int width = right - left;
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        if (lp != null && width > 0 && lp.width != width) {
            lp.width = width;
            target.post(target::requestLayout);
        }
    }
}
