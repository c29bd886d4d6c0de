/*
 * Stand-in for the companion app (a host program): installs its package (inc.trilokia.gfxtool.free
 * by default) with the access screen pgt.PgtAccessActivity, and serves its shell provider
 * content://<package>.shell. call("status") answers "allowed" (this app was given access in the
 * companion) and "ready" (its shell is up); call("exec", command) runs the command for real with
 * /bin/sh, device paths under /storage/emulated/0 mapped onto Robolectric's external storage
 * (GameStandIn.map), and answers "output" and "exit", or "error"/"message" without access.
 * run() is also the shell that ShizukuStandIn's processes use.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public final class ShellStandIn extends ContentProvider {
    public static final String PACKAGE = "inc.trilokia.gfxtool.free";
    public static final String ACCESS_ACTIVITY = "inc.trilokia.gfxtool.pgt.PgtAccessActivity";

    /** Access given to this app in the companion, and whether its shell is up. */
    public static volatile boolean allowed = true, ready = true;

    /** Installs the companion app with its access screen and starts its shell provider. */
    public static void install() {
        install(true, true);
    }

    public static void install(boolean allowed, boolean ready) {
        ShellStandIn.allowed = allowed;
        ShellStandIn.ready = ready;
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = PACKAGE;
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = appInfo;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(new ComponentName(PACKAGE, ACCESS_ACTIVITY)).exported = true;
        Robolectric.buildContentProvider(ShellStandIn.class).create(PACKAGE + ".shell");
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        if ("status".equals(method)) {
            out.putBoolean("allowed", allowed);
            out.putBoolean("ready", ready);
        } else if ("exec".equals(method)) {
            if (!allowed || !ready) {
                out.putString("error", "no_access");
                out.putString("message", allowed ? "The companion shell is not running" : "Access not allowed in the companion app");
                return out;
            }
            try {
                Process p = run(arg);
                out.putString("output", read(p.getInputStream()).trim());
                out.putInt("exit", p.waitFor());
            } catch (IOException | InterruptedException e) {
                out.putString("error", "exec_failed");
                out.putString("message", e.toString());
            }
        }
        return out;
    }

    /** Starts the command in a shell, with device paths mapped onto this machine. */
    public static Process run(String command) throws IOException {
        String mapped = command.replace(GameStandIn.DEVICE_ROOT, GameStandIn.map(GameStandIn.DEVICE_ROOT));
        return new ProcessBuilder("/bin/sh", "-c", mapped).redirectErrorStream(true).start();
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        in.transferTo(buf);
        return buf.toString();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
