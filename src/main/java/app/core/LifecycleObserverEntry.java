/*
 * Links one Lifecycle to an AppLaunchTracker: on destroy it removes that lifecycle's entry from
 * the tracker's observers map, and pause and start do nothing.
 */
package app.core;

import androidx.lifecycle.Lifecycle;

import java.util.HashMap;

public final class LifecycleObserverEntry implements LifecycleCallbacks2 {
    public final Lifecycle lifecycle;
    public final AppLaunchTracker observerMap;

    public LifecycleObserverEntry(AppLaunchTracker appLaunchTracker, Lifecycle lifecycle) {
        this.observerMap = appLaunchTracker;
        this.lifecycle = lifecycle;
    }

    /**
     * The observers field must be a HashMap, or the cast throws ClassCastException.
     */
    @Override
    public final void onDestroy() {
        ((HashMap) this.observerMap.observers).remove(this.lifecycle);
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onStart() {
    }
}
