/*
 * Side channel that returns the IBinder held in remote, which may be null.
 */
package app.core;

import android.os.IBinder;

public final class BinderProxy implements NotificationSideChannel {
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }
}
