/*
 * Routes every lifecycle event from an observed owner to one of two static methods on
 * ComponentActivity, chosen by the kind fixed at construction. Kind 0 calls a, and any other value
 * calls j; each call is passed the stored activity, the event source and the event.
 */
package app.core;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class ActivityLifecycleObserver implements LifecycleEventObserver {
    public final int kind;
    public final ComponentActivity activity;

    public ActivityLifecycleObserver(ComponentActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (kind) {
            case 0:
                ComponentActivity.a(activity, source, event);
                break;
            default:
                ComponentActivity.j(activity, source, event);
                break;
        }
    }
}
