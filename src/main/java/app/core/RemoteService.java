package app.core;

import android.os.IInterface;

// Binder interface without methods of its own
public interface RemoteService extends IInterface {
}
