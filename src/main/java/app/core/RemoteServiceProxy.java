/*
 * Binder client that only passes its binder and interface descriptor to the base class.
 */
package app.core;

import android.os.IBinder;

public final class RemoteServiceProxy extends BinderClientBase implements ServiceInterface {
    public RemoteServiceProxy(IBinder binder, String descriptor) {
        super(binder, descriptor);
    }
}
