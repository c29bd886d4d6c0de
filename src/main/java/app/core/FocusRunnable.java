/*
 * Points the user at one button of the troubleshoot screen: kind 0 scrolls the button into view
 * and shows it pressed, then posts kind 1, which releases it 600 ms later.
 */
package app.core;

import android.graphics.Rect;
import android.view.View;

import androidx.fragment.app.Fragment;

public final class FocusRunnable implements Runnable {
    public final Fragment fragment;
    public final View target;
    public final int kind;

    public FocusRunnable(Fragment fragment, View target, int kind) {
        this.fragment = fragment;
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (!fragment.isAdded()) {
            return;
        }
        switch (kind) {
            case 0:
                Rect rect = new Rect();
                target.getDrawingRect(rect);
                target.requestRectangleOnScreen(rect, false);
                target.setPressed(true);
                target.postDelayed(new FocusRunnable(fragment, target, 1), 600);
                return;
            default:
                target.setPressed(false);
        }
    }
}
