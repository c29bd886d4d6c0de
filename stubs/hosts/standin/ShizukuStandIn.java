/*
 * Stand-in for the Shizuku app and its service (a host program). install() puts the Shizuku
 * package (moe.shizuku.privileged.api) with a launcher activity into Robolectric's package manager;
 * start() runs the service: its binder is handed to the Shizuku client library
 * (Shizuku.onBinderReceived, as the library's ShizukuProvider does on a device), which attaches
 * this app; the service grants the permission when asked and runs processes for real through
 * ShellStandIn.run (device paths mapped onto Robolectric's external storage). stop() is the
 * service going away.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.RemoteException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import moe.shizuku.server.IRemoteProcess;
import moe.shizuku.server.IShizukuApplication;
import moe.shizuku.server.IShizukuService;
import moe.shizuku.server.IShizukuServiceConnection;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import rikka.shizuku.Shizuku;
import rikka.shizuku.ShizukuApiConstants;

public final class ShizukuStandIn extends IShizukuService.Stub {
    public static final String PACKAGE = "moe.shizuku.privileged.api";

    /** Whether the user has allowed this app in Shizuku; requestPermission allows it. */
    public boolean granted;
    private IShizukuApplication application;

    private ShizukuStandIn(boolean granted) {
        this.granted = granted;
    }

    /** Installs the Shizuku app (package and launcher activity), its service not yet started. */
    public static void install() {
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = PACKAGE;
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = appInfo;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(PACKAGE, PACKAGE + ".MainActivity");
        pm.addActivityIfNotPresent(main).exported = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** Starts the service and hands its binder to the app's Shizuku client. */
    public static ShizukuStandIn start(boolean granted) {
        ShizukuStandIn service = new ShizukuStandIn(granted);
        Shizuku.onBinderReceived(service, RuntimeEnvironment.getApplication().getPackageName());
        return service;
    }

    /** The service stops: the client loses its binder. */
    public static void stop() {
        Shizuku.onBinderReceived(null, RuntimeEnvironment.getApplication().getPackageName());
    }

    @Override
    public void attachApplication(IShizukuApplication application, Bundle args) throws RemoteException {
        this.application = application;
        Bundle reply = new Bundle();
        reply.putInt(ShizukuApiConstants.BIND_APPLICATION_SERVER_UID, Process.SHELL_UID);
        reply.putInt(ShizukuApiConstants.BIND_APPLICATION_SERVER_VERSION, ShizukuApiConstants.SERVER_VERSION);
        reply.putInt(ShizukuApiConstants.BIND_APPLICATION_SERVER_PATCH_VERSION, ShizukuApiConstants.SERVER_PATCH_VERSION);
        reply.putBoolean(ShizukuApiConstants.BIND_APPLICATION_PERMISSION_GRANTED, granted);
        reply.putBoolean(ShizukuApiConstants.BIND_APPLICATION_SHOULD_SHOW_REQUEST_PERMISSION_RATIONALE, false);
        application.bindApplication(reply);
    }

    /** The user allows the app in Shizuku's prompt. */
    @Override
    public void requestPermission(int requestCode) throws RemoteException {
        // The grant is immediate with no prompt, unlike Shizuku, which asks the user, who may
        // refuse.
        granted = true;
        Bundle reply = new Bundle();
        reply.putBoolean(ShizukuApiConstants.REQUEST_PERMISSION_REPLY_ALLOWED, true);
        application.dispatchRequestPermissionResult(requestCode, reply);
    }

    @Override
    public boolean checkSelfPermission() {
        return granted;
    }

    @Override
    public int checkPermission(String permission) {
        return granted ? 0 : -1;
    }

    @Override
    public IRemoteProcess newProcess(String[] cmd, String[] env, String dir) throws RemoteException {
        if (!granted) throw new SecurityException("Permission denied");
        // Unlike Shizuku, which starts the process and returns at once with live pipes, this stub
        // runs the command to its end first and keeps only standard output, saved to a temp file;
        // arrays not of the form shell, -c, script are joined with spaces into one command.
        String command = cmd.length == 3 && "-c".equals(cmd[1]) ? cmd[2] : String.join(" ", cmd);
        try {
            java.lang.Process p = ShellStandIn.run(command);
            File out = File.createTempFile("shizuku-out", ".txt");
            out.deleteOnExit();
            Files.writeString(out.toPath(), ShellStandIn.read(p.getInputStream()));
            int exit = p.waitFor();
            return new IRemoteProcess.Stub() {
                @Override
                public ParcelFileDescriptor getInputStream() throws RemoteException {
                    try {
                        return ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_READ_ONLY);
                    } catch (IOException e) {
                        throw new RemoteException(e.toString());
                    }
                }

                @Override
                public ParcelFileDescriptor getOutputStream() {
                    // Null in this stub, whereas Shizuku hands back a pipe to the process's
                    // standard input.
                    return null;
                }

                @Override
                public ParcelFileDescriptor getErrorStream() {
                    // Null here; Shizuku gives a pipe to the process's standard error.
                    return null;
                }

                @Override
                public int waitFor() {
                    return exit;
                }

                @Override
                public int exitValue() {
                    return exit;
                }

                @Override
                public void destroy() {
                }

                @Override
                public boolean alive() {
                    return false;
                }

                @Override
                public boolean waitForTimeout(long timeout, String unit) {
                    return true;
                }
            };
        } catch (IOException | InterruptedException e) {
            throw new RemoteException(e.toString());
        }
    }

    @Override
    public int getVersion() {
        return ShizukuApiConstants.SERVER_VERSION;
    }

    @Override
    public int getUid() {
        return Process.SHELL_UID;
    }

    @Override
    public String getSELinuxContext() {
        return null;
    }

    @Override
    public String getSystemProperty(String name, String defaultValue) {
        // Always the default here, whereas Shizuku's service reads the actual system property.
        return defaultValue;
    }

    @Override
    public void setSystemProperty(String name, String value) {
    }

    @Override
    public int addUserService(IShizukuServiceConnection conn, Bundle args) {
        // Binds nothing and gives -1, unlike Shizuku, which starts the requested user service.
        return -1;
    }

    @Override
    public int removeUserService(IShizukuServiceConnection conn, Bundle args) {
        return -1;
    }

    @Override
    public boolean shouldShowRequestPermissionRationale() {
        return false;
    }

    @Override
    public void exit() {
    }

    @Override
    public void attachUserService(IBinder binder, Bundle options) {
    }

    @Override
    public void dispatchPackageChanged(Intent intent) {
    }

    @Override
    public boolean isHidden(int uid) {
        return false;
    }

    @Override
    public void dispatchPermissionConfirmationResult(int requestUid, int requestPid, int requestCode, Bundle data) {
    }

    @Override
    public int getFlagsForUid(int uid, int mask) {
        return 0;
    }

    @Override
    public void updateFlagsForUid(int uid, int mask, int value) {
    }
}
