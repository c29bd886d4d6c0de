/*
 * Choreographer frame callback that, when the frame arrives, passes the stored initializer,
 * context and frame time to ProfileInstallerInitializer.c. It does nothing until it is posted to a
 * Choreographer.
 */
package app.core;

import android.content.Context;
import android.view.Choreographer;

import androidx.profileinstaller.ProfileInstallerInitializer;

public final class ProfileInstallFrameCallback implements Choreographer.FrameCallback {
   public final Context context;
   public final ProfileInstallerInitializer initializer;

   public ProfileInstallFrameCallback(ProfileInstallerInitializer initializer, Context context) {
      this.initializer = initializer;
      this.context = context;
   }

   @Override
   public void doFrame(long frameTimeNanos) {
      ProfileInstallerInitializer.c(this.initializer, this.context, frameTimeNanos);
   }
}
