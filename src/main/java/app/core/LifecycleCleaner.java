/*
 * Removes a lifecycle's entry from the map held by ArrayPoolRef when that lifecycle is destroyed;
 * start and stop do nothing.
 */
package app.core;

import androidx.lifecycle.Lifecycle;

import java.util.HashMap;

public final class LifecycleCleaner implements LifecycleListener {
    public final ArrayPoolRef map;

    public final Lifecycle lifecycle;

    @Override
    public final void onStop() {
    }

    /**
     * The map field is used as a HashMap keyed by the Lifecycle object.
     */
    @Override
    public final void onDestroy() {
        ((HashMap) this.map.lifecycleMap).remove(this.lifecycle);
    }

    @Override
    public final void onStart() {
    }

    public LifecycleCleaner(ArrayPoolRef map, Lifecycle lifecycle) {
        this.map = map;
        this.lifecycle = lifecycle;
    }
}
