/*
 * Long press on a floating-bar button, by code. Code 1 (the Apply button) opens the bar
 * customizer, where the apply mode is chosen.
 */
package app.core;

import android.view.View;

import inc.trilokia.pubgfxtool.activities.MainActivity;

public final class LongPressAction implements View.OnLongClickListener {
    public final int code;
    public final MainActivity activity;

    public LongPressAction(int code, MainActivity activity) {
        this.code = code;
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        if (code != 1) return false;
        BottomBarIcons.showCustomizeDialog(activity, null);
        return true;
    }
}
