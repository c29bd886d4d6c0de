/*
 * One Runnable for several call forms, chosen by code. Code 0 is the bar customize sheet's
 * refresh: it refills the shared row list from the saved icons (chosen ones first, in their saved
 * order, then the rest unchosen), redraws the list and the preview, shows the count and checks the
 * toggle button of the active apply mode. Code 1 resets the game's config files from a worker
 * thread: it runs the six shell commands one by one through the privileged shell and always
 * counts the latch down, so the waiting thread goes on even when a command fails.
 */
package app.core;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import inc.trilokia.pubgfxtool.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

public final class ActionCallback implements Runnable {
    public final Object a;
    public final Object b;
    public final Object c;
    public final Object d;
    public final Object e;
    public final Object f;
    public final Object g;
    public final int code;

    public ActionCallback(Object a, Object b, Object c, Object d, Object e, Object f, Object g, int code) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.code = code;
    }

    @Override
    public final void run() {
        switch (this.code) {
            case 0: {
                Activity activity = (Activity) this.a;
                ArrayList<NamedFlag> rows = (ArrayList<NamedFlag>) this.b;
                ArrayList<String> saved = BottomBarIcons.loadIcons(activity);
                rows.clear();
                for (String key : saved) {
                    rows.add(new NamedFlag(key, true));
                }
                for (String key : BottomBarIcons.ALL_ICON_KEYS) {
                    if (!saved.contains(key)) {
                        rows.add(new NamedFlag(key, false));
                    }
                }
                ((BarIconAdapter) this.c).notifyDataSetChanged();
                BottomBarIcons.renderPreview(activity, (LinearLayout) this.d, (MaterialButton) this.e);
                ((TextView) this.f).setText(String.format(Locale.ROOT, "%d/%d", saved.size(), BottomBarIcons.MAX_ICONS));
                ((MaterialButtonToggleGroup) this.g).check(ApplyModeUtils.isForceMode(activity) ? R.id.bc_main_force : R.id.bc_main_apply);
                return;
            }
            default: {
                CountDownLatch latch = (CountDownLatch) this.g;
                try {
                    for (Object command : new Object[]{this.a, this.b, this.c, this.d, this.e, this.f}) {
                        new CommandRunner((String) command).execute();
                    }
                } finally {
                    latch.countDown();
                }
            }
        }
    }
}
