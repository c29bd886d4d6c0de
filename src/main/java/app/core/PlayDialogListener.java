/*
 * Dialog button handler whose action depends on kind. kind 0 opens the store page for a fixed
 * package using the fragment's context. Any other kind completes a downloaded in-app update through
 * Play's update manager of the activity's update checker.
 */
package app.core;

import android.content.DialogInterface;

import inc.trilokia.pubgfxtool.activities.AdvanceFragment;
import inc.trilokia.pubgfxtool.activities.MainActivity;

public final class PlayDialogListener implements DialogInterface.OnClickListener {
   public final int kind;
   public final Object target;

   /**
    * target must match kind: an AdvanceFragment for 0 and a MainActivity for every other value, or
    * the cast in onClick throws ClassCastException.
    */
   public PlayDialogListener(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      switch (this.kind) {
         case 0:
            AdvanceFragment fragment = (AdvanceFragment)this.target;
            PrivilegedAccess.openPlayStore(fragment.requireContext(), "inc.trilokia.gfxtool.free");
              break;
           default:
           MainActivity activity = (MainActivity)this.target;
            // Play installs the downloaded update and restarts the app.
            activity.updateChecker.getUpdateManager().appUpdateManager.completeUpdate();

      }

   }
}
