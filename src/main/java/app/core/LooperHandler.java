/*
 * Adds nothing to Handler except requiring an explicit Looper when built.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler bound to the given looper.
 */
public final class LooperHandler extends Handler {

    public LooperHandler(Looper looper) {
        super(looper);
    }

}
