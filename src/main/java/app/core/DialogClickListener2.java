/*
 * Dialog button handler whose action depends on kind. kind 0 opens the store page for a fixed
 * package using the fragment's context. Any other kind starts completing an in-app update through
 * the activity's update service. That attempt is posted to the service connection's handler, or it
 * fails with error code -9 when no connection exists.
 */
package app.core;

import android.content.DialogInterface;
import android.util.Log;

import inc.trilokia.pubgfxtool.activities.AdvanceFragment;
import inc.trilokia.pubgfxtool.activities.MainActivity;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {
   public final int kind;
   public final Object target;

   /**
    * target must match kind: an AdvanceFragment for 0 and a MainActivity for every other value, or
    * the cast in onClick throws ClassCastException.
    */
   public DialogClickListener2(int kind, Object target) {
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
            UpdateManagerImpl manager = (UpdateManagerImpl) activity.updateChecker.manager.delegate;
            UpdateService service = manager.service;
            String installPackageName = manager.context.getPackageName();
            ServiceConnectionManager connection = service.connection;
            if (connection == null) {
               Symbol logger = UpdateService.logger;
               Object[] args = {-9};
               // Level 6 is Log.ERROR, so the -9 error is logged only when that level is enabled
               // for the tag.
               if (Log.isLoggable("PlayCore", 6)) {
                  Log.e("PlayCore", Symbol.format(logger.name, "onError(%d)", args));
               }
               // The same -9 code is wrapped in an InstallException and turned into a failed task.
               Intrinsics.taskWithException(new InstallException(-9));
            } else {
               UpdateService.logger.log("completeUpdate(%s)", installPackageName);
               TaskSource source = new TaskSource();
               // The inner runnable carries the service, the package name and code 1. The outer
               // one carries the connection, the inner runnable and code 2, and is posted so the
               // call runs on the connection handler's thread.
               ServiceCallRunnable call = new ServiceCallRunnable(service, source, source, installPackageName, 1);
               ServiceCallRunnable post = new ServiceCallRunnable(connection, source, source, call, 2);
               connection.getHandler().post(post);
            }

      }

   }
}
