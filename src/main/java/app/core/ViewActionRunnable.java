package app.core;

import android.view.View;

import androidx.appcompat.app.ActionBar;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.datepicker.DateSelector;

import inc.trilokia.pubgfxtool.activities.MainActivity;

/**
 * One runnable for several view actions, chosen by action.
 */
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
                // Restores the view to full size over 100 ms.
                target.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
                return;
            default:
                ActionBar actionBar = MainActivity.actionBar;
                // Any action other than 1 hides the view: 8 is View.GONE.
                target.setVisibility(8);
                return;
        }
    }
}
