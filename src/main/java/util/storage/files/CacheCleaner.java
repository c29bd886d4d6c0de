/*
 * File helpers of the older main screen: the external storage root its paths start from, and
 * copy, delete and make-folder steps. Failures are printed and skipped, since most users have
 * only some of the game versions installed.
 */
package util.storage.files;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CacheCleaner {

    public CacheCleaner(Context context) {
    }

    /** The external storage root, without a trailing "/": the callers append paths starting with "/". */
    public String getRootPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /** Copies from to to, replacing it; a missing source copies nothing. */
    public void copyFile(String from, String to) {
        if (!new File(from).isFile()) return;
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void removeFile(String path) {
        new File(path).delete();
    }

    public void createDirectory(String path) {
        new File(path).mkdirs();
    }
}
