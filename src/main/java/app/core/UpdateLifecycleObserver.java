/*
 * Ends UpdateManager's registration with Play when its activity is destroyed, so the install-state
 * listener does not outlive the activity.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public final class UpdateLifecycleObserver implements DefaultLifecycleObserver {
    public final UpdateManager manager;

    public UpdateLifecycleObserver(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        manager.appUpdateManager.unregisterListener(manager.installListener);
    }
}
