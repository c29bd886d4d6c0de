/*
 * Small helpers of the kit screens: newObservable makes an observable value (a StateFlow) that a
 * screen can watch, starting at the given value.
 */
package app.core;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class AppKit {
    public static MutableStateFlow<Boolean> newObservable(Boolean initial) {
        return StateFlowKt.MutableStateFlow(initial);
    }
}
