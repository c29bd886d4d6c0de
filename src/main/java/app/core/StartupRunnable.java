/*
 * Runs one of two splash-screen steps. Mode 0 starts the fast startup checks and passes
 * StartupTask 11 on the same activity as the follow-up. Any other mode opens MainActivity and
 * finishes the splash.
 */
package app.core;

import android.content.Intent;

import inc.trilokia.pubgfxtool.activities.MainActivity;
import inc.trilokia.pubgfxtool.activities.SplashActivity;

public final class StartupRunnable implements Runnable {
   public final int mode;
   public final SplashActivity activity;

   public StartupRunnable(SplashActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public final void run() {
      int currentMode = this.mode;
      SplashActivity splash = this.activity;
      switch(currentMode) {
         case 0:
            ConfigChecker.runFastStartupChecks(splash, new StartupTask(11, splash));
            break;
         default:
            // Skipped when the splash is finishing or destroyed. Any exception from starting the
            // activity or finishing is swallowed.
            if (!splash.isFinishing() && !splash.isDestroyed()) {
               try {
                  splash.startActivity(new Intent(splash, MainActivity.class));
                  splash.finish();
               } catch (Exception e) {
               }
            }
            break;
      }
   }
}
