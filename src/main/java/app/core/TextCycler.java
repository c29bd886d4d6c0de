/*
 * Runs every 1500 ms on the given handler and stops rescheduling once the splash activity is
 * finishing or destroyed. Each run flips phase between 0 and 1, fades the text out over 400 ms,
 * and hands the view and labels to an ActionRunnable that runs when the fade ends.
 */
package app.core;

import android.os.Handler;
import android.widget.TextView;

import inc.trilokia.pubgfxtool.activities.SplashActivity;

public final class TextCycler implements Runnable {
    public final SplashActivity activity;
    public final Handler handler;
    public final String[] labels;
    public int phase;
    public final TextView textView;

    public TextCycler(SplashActivity activity, String[] strArr, TextView textView, Handler handler) {
        this.activity = activity;
        this.labels = strArr;
        this.textView = textView;
        this.handler = handler;
        this.phase = 0;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.activity.isFinishing() || this.activity.isDestroyed()) {
            return;
        }
        this.phase = (this.phase + 1) % 2;
        TextView view = this.textView;
        view.animate().alpha(0.0f).setDuration(400L).withEndAction(new ActionRunnable(this, view, this.labels)).start();
        this.handler.postDelayed(this, 1500L);
    }
}
