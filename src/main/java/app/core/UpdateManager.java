/*
 * Wraps in-app update handling for MainActivity. The constructor gets Play's AppUpdateManager,
 * registers an activity-result launcher and an install-state listener, and attaches a lifecycle
 * observer. startUpdate launches the update screen through that
 * launcher. publishResult pushes each UpdateStatus into stateFlow and into the optional
 * onUpdateResult callback. Observers read the read-only views stateFlowView and downloadedFlow,
 * not the mutable flows. The constructor must run while the activity is being created, because
 * registerForActivityResult is rejected once the lifecycle has reached STARTED.
 */
package app.core;

import android.app.Activity;
import android.content.Context;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;

import inc.trilokia.pubgfxtool.activities.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class UpdateManager {
    public final AppUpdateManager appUpdateManager;
    public final ActivityResultLauncher<IntentSenderRequest> updateLauncher;

    /**
     * Replaced on every startUpdate call with an already completed result; null until the first
     * call.
     */
    public CompletableDeferred<Object> pendingUpdate;
    public final MutableStateFlow<UpdateStatus> stateFlow;
    public final StateFlow<UpdateStatus> stateFlowView;
    /**
     * Starts as FALSE and is only ever set, to TRUE, by publishResult when an UpdateDownloaded arrives.
     */
    public final MutableStateFlow<Boolean> downloaded;
    public final StateFlow<Boolean> downloadedFlow;
    public final InstallStateListener installListener;

    /**
     * Optional listener; when it is null, publishResult only updates the flows.
     */
    public Function1<? super UpdateStatus, Unit> onUpdateResult;

    public UpdateManager(MainActivity activity) {
        // The application context is preferred so the manager does not hold the activity, with the
        // activity as a fallback.
        Context appCtx = activity.getApplicationContext();
        if (appCtx == null) {
            appCtx = activity;
        }
        AppUpdateManager create = AppUpdateManagerFactory.create(appCtx);
        Intrinsics.checkNotNullExpressionValue(create, "create(...)");
        this.appUpdateManager = create;

        this.updateLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.StartIntentSenderForResult(),
                result -> {
                    // Play's update screen answers RESULT_OK once the user accepts the update; a
                    // cancel or a failure is published as an error.
                    if (result.getResultCode() != Activity.RESULT_OK) {
                        publishResult(new UpdateError("Play's update was cancelled or failed"));
                    }
                });

        Boolean bFalse = Boolean.FALSE;
        MutableStateFlow<Boolean> create2 = StateFlowKt.MutableStateFlow(bFalse);
        this.downloaded = create2;
        this.downloadedFlow = FlowKt.asStateFlow(create2);

        MutableStateFlow<UpdateStatus> create3 = StateFlowKt.MutableStateFlow(UpdateIdle.INSTANCE);
        this.stateFlow = create3;
        this.stateFlowView = FlowKt.asStateFlow(create3);

        InstallStateListener handler = new InstallStateListener(this);
        this.installListener = handler;

        // Play reports each install state of a running update to the listener.
        create.registerListener(handler);

        // Added last so the observer never sees a partly initialised manager.
        activity.getLifecycle().addObserver(new UpdateLifecycleObserver(this));
    }

    /**
     * Launches Play's update screen for the given update. Any exception while launching, or a
     * launch Play refuses, is published as an error and reported as a failure.
     */
    public StartResult startUpdate(AppUpdateInfo info, int appUpdateType) {
        // A fresh result, completed with null, replaces any earlier one before launching.
        CompletableDeferred<Object> pending = CompletableDeferredKt.CompletableDeferred((Job) null);
        pending.complete(null);
        this.pendingUpdate = pending;
        Object outcome;
        try {
            AppUpdateManager manager = this.appUpdateManager;
            ActivityResultLauncher<IntentSenderRequest> launcher = this.updateLauncher;
            AppUpdateOptions options = AppUpdateOptions.newBuilder(appUpdateType).build();
            // Play starts the flow once per AppUpdateInfo. A second call with the same info, or a
            // null info or launcher, gives false without throwing.
            boolean launched = info != null && launcher != null && manager.startUpdateFlowForResult(info, launcher, options);
            outcome = launched;
        } catch (Throwable t) {
            // outcome holds either the Boolean launch flag or the failure wrapper built from the
            // caught Throwable; only a true flag counts as started, anything else is an error.
            outcome = PreferenceUtils.toFailure(t);
        }

        if (Boolean.TRUE.equals(outcome)) {
            return StartResult.FLOW_STARTED;
        }
        this.publishResult(new UpdateError("Play's update screen didn't open"));
        return StartResult.FAILED;
    }

    /**
     * Publishes the status to the state flow and the registered callback.
     */
    public void publishResult(UpdateStatus status) {
        // downloaded is set before stateFlow changes, and the callback runs last on the caller's
        // thread, so it sees both flows already updated.
        if (status instanceof UpdateDownloaded) {
            this.downloaded.setValue(Boolean.TRUE);
        }
        this.stateFlow.setValue(status);

        Function1<? super UpdateStatus, Unit> callback = this.onUpdateResult;
        if (callback != null) {
            callback.invoke(status);
        }

    }
}
