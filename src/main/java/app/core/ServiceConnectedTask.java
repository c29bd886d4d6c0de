/*
 * Completes the app-update service binding once a binder arrives. It stores a service interface on
 * the UpdateServiceManager, registers the manager's death recipient and clears the binding flag.
 * It then runs the manager's pending tasks in order and clears them.
 */
package app.core;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public final class ServiceConnectedTask extends CallbackRunnable {
    public final ManagerHolder owner;
    public final IBinder binder;

    public ServiceConnectedTask(ManagerHolder owner, IBinder binder) {
        super();
        this.owner = owner;
        this.binder = binder;
    }

    @Override
    public final void execute() {
        UpdateServiceManager manager = (UpdateServiceManager) this.owner.manager;
        int clientVersion = PlayConstants.VERSION_CODE;
        IBinder serviceBinder = this.binder;
        AppUpdateServiceInterface updateService;
        if (serviceBinder == null) {
            updateService = null;
        } else {
            // A binder from the same process returns its local object, which is used directly. Any
            // other binder is wrapped in AppUpdateServiceClient so calls cross the process
            // boundary.
            IInterface iInterface = serviceBinder.queryLocalInterface("com.google.android.play.core.appupdate.protocol.IAppUpdateService");
            updateService = (iInterface instanceof AppUpdateServiceInterface)
                    ? (AppUpdateServiceInterface) iInterface
                    : new AppUpdateServiceClient(serviceBinder);
        }
        manager.service = updateService;

        PlayCoreLogger logger = manager.logger;
        logger.logWarning("linkToDeath");
        try {
            AppUpdateServiceInterface updateService2 = manager.service;
            // The death recipient lets the manager be told when the remote process dies. A
            // RemoteException here is only logged, and the pending tasks still run.
            updateService2.asBinder().linkToDeath(manager.deathRecipient, 0);
        } catch (RemoteException e) {
            logger.logRemoteError(e, "linkToDeath failed");
        }
        manager.binding = false;
        ArrayList pendingTasks = manager.pendingTasks;
        int size = pendingTasks.size();
        for (int i = 0; i < size; i++) {
            ((Runnable) pendingTasks.get(i)).run();
        }
        manager.pendingTasks.clear();
    }
}
