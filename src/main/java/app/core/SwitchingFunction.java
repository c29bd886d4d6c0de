/*
 * Result handler that dispatches on a kind fixed at construction and uses two stored targets. Kind
 * 0 runs a confirmation flow for an activity and attaches a callback for when it completes. Kind 1
 * cancels a pending callback on a host's handler. The other kinds forward the value, together with
 * a MediatorLiveData, to Transformations helpers.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import androidx.arch.core.util.Function;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Transformations;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

public final class SwitchingFunction implements ResultHandler {
    public final int kind;
    public final Object target;
    public final Object target2;

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                Activity activity = (Activity) this.target;
                AppLaunchTracker appLaunchTracker = (AppLaunchTracker) this.target2;
                ConfirmationInfo info = (ConfirmationInfo) obj;
                // Once the activity is finishing, nothing is shown or scheduled, but the unit
                // result is still returned.
                if (!activity.isFinishing()) {
                    ConfirmationInfoImpl confirmationInfo = (ConfirmationInfoImpl) info;
                    PendingTask task;
                    if (confirmationInfo.noOp) {
                        // Nothing to confirm: the task completes at once.
                        task = new PendingTask();
                        task.setResult(null);
                    } else {
                        // Shows the confirmation dialog and completes the task from its result.
                        Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
                        intent.putExtra("confirmation_intent", confirmationInfo.confirmationIntent);
                        // Passes the activity's current system UI visibility flags along with the
                        // confirmation intent.
                        intent.putExtra("window_flags", activity.getWindow().getDecorView().getWindowSystemUiVisibility());
                        TaskSource taskSource = new TaskSource();
                        Handler handler = (Handler) appLaunchTracker.handler;
                        // The receiver is built from the tracker's handler and taskSource, which
                        // ties the dialog's result to the task taken below.
                        intent.putExtra("result_receiver", new ConfirmationResultReceiver(handler, taskSource));
                        activity.startActivity(intent);
                        task = taskSource.task;
                    }
                    CompletionCallback callback = new CompletionCallback(activity, 1);
                    TaskExecutor executor = MainExecutors.mainThread;
                    CompletionListenerEntry entry = new CompletionListenerEntry(executor, callback);
                    // The listener is added before notifyListeners so that it is among those
                    // notified, including on the noOp path, where the result is already set.
                    task.listeners.add(entry);
                    task.notifyListeners();
                }
                return UnitValue.instance;
            case 1:
                CallbackHost host = (CallbackHost) this.target;
                PendingCallback pendingCallback = (PendingCallback) this.target2;
                Throwable cause = (Throwable) obj;
                // Removes this pendingCallback from the host's handler, whatever throwable
                // arrived.
                host.handler.removeCallbacks(pendingCallback);
                return UnitValue.instance;
            case 2:
                return Transformations.b((MediatorLiveData) this.target, (ResultHandler) this.target2, obj);
            case 3:
                return Transformations.d((MediatorLiveData) this.target, (BooleanHolder) this.target2, obj);
            // Kind 4 and any other unlisted value use Transformations.c, with target2 as a
            // Function.
            default:
                return Transformations.c((MediatorLiveData) this.target, (Function) this.target2, obj);
        }
    }

    /**
     * target and target2 must have the types that the chosen kind casts them to.
     */
    public SwitchingFunction(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.target2 = obj2;
    }
}
