/*
 * Talks to the Shizuku service for this app: asks whether the permission is granted and opens
 * Shizuku's permission prompt. The answer to the prompt comes back through ShizukuHelper.
 */
package app.core;

import android.content.pm.PackageManager;
import android.os.RemoteException;

import rikka.shizuku.Shizuku;

public final class PrivilegedServiceProxy implements PrivilegedService {
    public static final int REQUEST_CODE = 4712;

    public boolean checkPermission() throws RemoteException {
        return Shizuku.checkSelfPermission() == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission() throws RemoteException {
        Shizuku.requestPermission(REQUEST_CODE);
    }
}
