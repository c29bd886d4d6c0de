/*
 * Callback that maps an UpdateInfo to an UpdateOutcome, pushes a matching state to the
 * UpdateManager and resumes the waiting continuation with the outcome. If the continuation is no
 * longer active, the info is ignored. It always returns UnitValue.INSTANCE.
 */
package app.core;

public final class UpdateStateHandler implements ResultHandler {
   public final Continuation4 continuation;
   public final UpdateManager handler;

   public UpdateStateHandler(Continuation4 continuation, UpdateManager handler) {
      this.continuation = continuation;
      this.handler = handler;
   }

   @Override
   public Object invoke(Object var) {
      UpdateInfo info = (UpdateInfo)var;
      Continuation4 cont = this.continuation;
      if (cont.isActive()) {
         // The null check runs only after the active test, so a null info reaching an inactive
         // continuation throws nothing.
         Intrinsics.checkNotNull(info);
         UpdateManager handler = this.handler;
         int installStatus = info.installStatus;
         UpdateOutcome outcome;
         // installStatus 11 is tested before availability, so it yields DOWNLOADED whatever
         // availability holds.
         if (installStatus == 11) {
            handler.updateState(DownloadedState.INSTANCE);
            outcome = UpdateOutcome.DOWNLOADED;
         } else {
            int availability = info.availability;
            if (availability == 3) {
               // Only a ProgressState derived from the status and download counters is pushed; any
               // other state is dropped before onUpdateAvailable is called with 1.
               UpdateState state = PreferenceUtils.toUpdateState(installStatus, 0, info.downloaded, info.total);
               if (state instanceof ProgressState) {
                  handler.updateState(state);
               }
               outcome = handler.onUpdateAvailable(info, 1);
            } else if (availability == 2) {
               byte setFlags = (byte) ((byte) (0 | 1) | 2);
               if (setFlags != 3) {
                  StringBuilder builder = new StringBuilder();
                  if ((setFlags & 1) == 0) {
                     builder.append(" appUpdateType");
                  }
                  if ((setFlags & 2) == 0) {
                     builder.append(" allowAssetPackDeletion");
                  }
                  throw new IllegalStateException("Missing required properties:".concat(builder.toString()));
               }
               // For availability 2, an update is offered only if intentFor returns non-null for
               // UpdateOptions(0); otherwise it is reported up to date, as is any other
               // availability value.
               if (info.intentFor(new UpdateOptions(0)) != null) {
                  outcome = handler.onUpdateAvailable(info, 0);
               } else {
                  handler.updateState(UpToDateState.INSTANCE);
                  outcome = UpdateOutcome.UP_TO_DATE;
               }
            } else {
               handler.updateState(UpToDateState.INSTANCE);
               outcome = UpdateOutcome.UP_TO_DATE;
            }
         }
         // This is the single resume and happens only inside the active branch, so a cancelled
         // continuation is never resumed.
         cont.resumeWith(outcome);
      }

      return UnitValue.INSTANCE;
   }
}
