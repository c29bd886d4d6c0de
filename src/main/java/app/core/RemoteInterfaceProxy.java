/*
 * Base for client-side binder proxies. It holds the remote IBinder together with its interface
 * descriptor and returns that binder from asBinder.
 */
package app.core;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteInterfaceProxy implements IInterface {
    public final IBinder binder;
    public final String descriptor;

    public RemoteInterfaceProxy(IBinder iBinder, String str) {
        this.binder = iBinder;
        this.descriptor = str;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    /**
     * Sends the parcel without a reply parcel and always recycles it, even when transact throws.
     * The caller must not touch the parcel afterwards.
     */
    public final void transactAndRecycle(Parcel parcel, int code) throws RemoteException {
        try {
            // FLAG_ONEWAY makes this a fire-and-forget call.
            this.binder.transact(code, parcel, null, IBinder.FLAG_ONEWAY);
        } finally {
            parcel.recycle();
        }
    }
}
