/*
 * Wraps in-app update handling for MainActivity. The constructor gets an AppUpdateManager from a
 * lazily created shared factory, registers an activity-result launcher and an install-state
 * listener, and attaches a lifecycle observer. startUpdate launches the update screen through that
 * launcher. publishResult pushes each UpdateStatus into stateFlow and into the optional
 * onUpdateResult callback. Observers read the read-only views stateFlowView and inProgressFlow,
 * not the mutable flows. The constructor must run while the activity is being created, because
 * registerForActivityResult is rejected once the lifecycle has reached STARTED.
 */
package app.core;

import android.content.Context;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import inc.trilokia.pubgfxtool.activities.MainActivity;

public final class UpdateManager {
    public final AppUpdateManager appUpdateManager;
    public final ActivityResultLauncher updateLauncher;

    /**
     * Replaced on every startUpdate call with an already completed result; null until the first
     * call.
     */
    public PendingUpdateResult pendingUpdate;
    public final MutableStateFlow stateFlow;
    public final ReadOnlyStateFlow stateFlowView;
    /**
     * Starts as FALSE and is only ever set, to TRUE, by publishResult when an UpdateNone arrives.
     */
    public final MutableStateFlow inProgress;
    public final ReadOnlyStateFlow inProgressFlow;
    public final HandleHolder installListener;

    /**
     * Optional listener; when it is null, publishResult only updates the flows.
     */
    public FunctionAdapter onUpdateResult;

    public UpdateManager(MainActivity activity) {
        AppUpdateManagerFactory factory;
        // The factory is created once per process under a class lock and kept in a static field,
        // so every UpdateManager shares it. The application context is preferred so the factory
        // does not hold the activity, with the activity as a fallback.
        synchronized (CoroutineScopeUtils.class) {
            if (CoroutineScopeUtils.defaultScope == null) {
                Context appCtx = activity.getApplicationContext();
                if (appCtx == null) {
                    appCtx = activity;
                }
                CoroutineScopeUtils.defaultScope =
                        new AppUpdateManagerFactory(new ContextHolder(appCtx, 10));
            }
            factory = CoroutineScopeUtils.defaultScope;
        }
        AppUpdateManager create = (AppUpdateManager) factory.provider.get();
        Intrinsics.checkNotNullExpressionValue(create, "create(...)");
        this.appUpdateManager = create;

        this.updateLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.StartIntentSenderForResult(),
                new ResultListener(8, this));

        Boolean bFalse = Boolean.FALSE;
        MutableStateFlow create2 = StateFlows.create(bFalse);
        this.inProgress = create2;
        this.inProgressFlow = new ReadOnlyStateFlow(create2);

        MutableStateFlow create3 = StateFlows.create(UpdateInstalled.INSTANCE);
        this.stateFlow = create3;
        this.stateFlowView = new ReadOnlyStateFlow(create3);

        HandleHolder handler = new HandleHolder(this);
        this.installListener = handler;

        // Registration assumes the provider returned an AppUpdateManagerImpl. Both locks are
        // taken, outer then inner, before the listener is added and the loader registered.
        AppUpdateManagerImpl raw = (AppUpdateManagerImpl) create;
        synchronized (raw) {
            InstallStateLoader installStateLoader = raw.installStateLoader;
            synchronized (installStateLoader) {
                installStateLoader.logger.debug("registerListener");
                installStateLoader.listeners.add(handler);
                installStateLoader.register();
            }
        }

        // Added last so the observer never sees a partly initialised manager.
        activity.getLifecycle().addObserver(new UpdateLifecycleObserver(this));
    }

    /**
     * Launches Play's update screen for the given update. Any exception while launching
     * is published as an error and reported as a failure.
     */
    public StartResult startUpdate(UpdateInfo info, int appUpdateType) {
        // A fresh result, completed with null, replaces any earlier one before launching.
        PendingUpdateResult pending = new PendingUpdateResult(true);
        pending.complete(null);
        this.pendingUpdate = pending;
        Object outcome;
        try {
            AppUpdateManager manager = this.appUpdateManager;
            ActivityResultLauncher launcher = this.updateLauncher;
            // Both required update options are set here, so this check always passes.
            byte filled = (byte) (0 | 1);
            filled = (byte) (filled | 2);
            if (filled != 3) {
                StringBuilder sb = new StringBuilder();
                if ((filled & 1) == 0) sb.append(" appUpdateType");
                if ((filled & 2) == 0) sb.append(" allowAssetPackDeletion");
                throw new IllegalStateException("Missing required properties:".concat(sb.toString()));
            }
            UpdateOptions options = new UpdateOptions(appUpdateType);
            ((AppUpdateManagerImpl) manager).getClass();
            boolean launched;
            // An UpdateInfo can start the flow once, because launched is set before launching. A
            // second call with the same info, or a null info, intent or launcher, gives false
            // without throwing.
            if (info != null && launcher != null && info.getIntent(options) != null && !info.launched) {
                info.launched = true;
                IntentSenderRequest senderRequest = new IntentSenderRequest.Builder(info.getIntent(options).getIntentSender()).build();
                launcher.launch(senderRequest);
                launched = true;
            } else {
                launched = false;
            }
            outcome = launched;
        } catch (Throwable t) {
            // outcome holds either the Boolean launch flag or the failure wrapper built from the
            // caught Throwable; only the wrapper leads to the error path below.
            outcome = PreferenceUtils.toFailure(t);
        }

        if (!(outcome instanceof FailureResult)) {
            return StartResult.FLOW_STARTED;
        }
        this.publishResult(new UpdateError("Play's update screen didn't open"));
        return StartResult.FAILED;
    }

    /**
     * Publishes the status to the state flow and the registered callback.
     */
    public void publishResult(UpdateStatus status) {
        // inProgress is set before stateFlow changes, and the callback runs last on the caller's
        // thread, so it sees both flows already updated.
        if (status instanceof UpdateNone) {
            this.inProgress.setValue(Boolean.TRUE);
        }
        this.stateFlow.setValue(status);

        FunctionAdapter callback = this.onUpdateResult;
        if (callback != null) {
            callback.invoke(status);
        }

    }
}
