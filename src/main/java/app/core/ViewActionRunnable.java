/*
 * Runnable that applies one action, fixed at construction, to a view when run; action 1 returns
 * both scales to 1.0 with a 100 ms animation.
 */
package app.core;

import android.view.View;

public final class ViewActionRunnable implements Runnable {
    public final int action;
    public final View view;

    public ViewActionRunnable(View view, int action) {
        this.action = action;
        this.view = view;
    }

    @Override
    public final void run() {
        View target = this.view;
        switch (action) {
            case 1:
                // Animates from whatever scale the view currently has, so a view shrunk earlier
                // grows back to full size.
                target.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                return;
            default:
                // Any action other than 1 hides the view.
                target.setVisibility(View.GONE);
                return;
        }
    }
}
