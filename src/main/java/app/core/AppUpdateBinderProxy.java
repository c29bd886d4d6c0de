/*
 * Binder proxy for AppUpdateService that only passes its binder and descriptor to
 * RemoteInterfaceProxy.
 */
package app.core;

import android.os.IBinder;

public final class AppUpdateBinderProxy extends RemoteInterfaceProxy implements AppUpdateService {
    public AppUpdateBinderProxy(IBinder iBinder, String str) {
        super(iBinder, str);
    }
}
