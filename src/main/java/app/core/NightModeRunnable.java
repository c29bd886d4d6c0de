/*
 * Applies a night mode (AppCompatDelegate MODE_NIGHT_*) once the view that posted it is done
 * with its current frame.
 */
package app.core;

import androidx.appcompat.app.AppCompatDelegate;

public final class NightModeRunnable implements Runnable {
    public final int mode;

    public NightModeRunnable(int mode) {
        this.mode = mode;
    }

    @Override
    public void run() {
        AppCompatDelegate.setDefaultNightMode(mode);
    }
}
