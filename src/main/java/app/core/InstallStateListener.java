/*
 * Immutable wrapper carrying a single UpdateManager reference. As Play's install-state listener it
 * publishes each state on that manager: download progress, a finished download (UpdateDownloaded) or a
 * failure.
 */
package app.core;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;

public final class InstallStateListener implements InstallStateUpdatedListener {
   public final UpdateManager manager;

   public InstallStateListener(UpdateManager manager) {
      this.manager = manager;
   }

   @Override
   public void onStateUpdate(InstallState state) {
      switch (state.installStatus()) {
         case InstallStatus.DOWNLOADING:
            manager.publishResult(new UpdateProgress(state.bytesDownloaded(), state.totalBytesToDownload()));
            break;
         case InstallStatus.DOWNLOADED:
            manager.publishResult(UpdateDownloaded.INSTANCE);
            break;
         case InstallStatus.FAILED:
            manager.publishResult(new UpdateError("Play's update failed with code " + state.installErrorCode()));
            break;
         default:
            break;
      }
   }
}
