/*
 * Calls one of five static ComponentActivity methods on the stored activity and returns its
 * result. The method is chosen by an index fixed at construction, and indices 0 to 3 each select a
 * distinct one.
 */
package app.core;

import androidx.activity.ComponentActivity;

public final class ActivityInvoker implements ActionRunnable3 {
    public final int index;
    public final ComponentActivity activity;

    public ActivityInvoker(ComponentActivity componentActivity, int i) {
        this.index = i;
        this.activity = componentActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return ComponentActivity.d(this.activity);
            case 1:
                return ComponentActivity.c(this.activity);
            case 2:
                return ComponentActivity.l(this.activity);
            case 3:
                return ComponentActivity.g(this.activity);
            // Every other index, including negatives, ends here.
            default:
                return ComponentActivity.i(this.activity);
        }
    }
}
