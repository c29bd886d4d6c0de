/*
 * One step of the storage reset on the troubleshoot screen, the file-access twin of the shell
 * route's "rm" and "touch": modes 2 and 3 delete the game file, modes 0 and 1 create it again
 * empty. Modes 0 and 2 use the direct path (API 29 and below), modes 1 and 3 the folder the user
 * granted through the picker. The latch is counted down on every path, so TroubleshootTask never
 * waits forever.
 */
package app.core;

import android.net.Uri;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.activities.TroubleshootFragment;
import inc.trilokia.pubgfxtool.other.MyApplication;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public final class ResetFileStep implements Runnable {
    public final TroubleshootFragment fragment;
    public final String baseDir;
    public final String fileName;
    public final CountDownLatch latch;
    public final int mode;

    public ResetFileStep(TroubleshootFragment fragment, String baseDir, String fileName, CountDownLatch latch, int mode) {
        this.fragment = fragment;
        this.baseDir = baseDir;
        this.fileName = fileName;
        this.latch = latch;
        this.mode = mode;
    }

    @Override
    public final void run() {
        try {
            String gamePackage = fragment.getGamePackage();
            switch (mode) {
                case 0:
                case 2: {
                    File file = new File(MyApplication.appContext.getString(R.string.sourceBasePath) + gamePackage + baseDir + fileName);
                    if (mode == 2) {
                        file.delete();
                    } else if (file.createNewFile() || file.exists()) {
                        // Same rights as the shell route's chmod 666.
                        file.setReadable(true, false);
                        file.setWritable(true, false);
                    }
                    break;
                }
                default: {
                    String treeUri = fragment.getBaseUri();
                    DocumentFile root = treeUri.isEmpty() ? null : DocumentFile.fromTreeUri(MyApplication.appContext, Uri.parse(treeUri));
                    if (root == null) {
                        Log.e("TroubleshootFragment", "No granted folder");
                        break;
                    }
                    // A grant of the game's own folder starts there; a grant of Android/data one
                    // level up.
                    String path = treeUri.contains(gamePackage) ? baseDir : gamePackage + "/" + baseDir;
                    DocumentFile dir = TroubleshootFragment.resolveDirectory(root, path, null);
                    if (dir == null) {
                        break;
                    }
                    DocumentFile existing = dir.findFile(fileName);
                    if (mode == 3) {
                        if (existing != null) {
                            existing.delete();
                        }
                    } else if (existing == null) {
                        dir.createFile("application/octet-stream", fileName);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("TroubleshootFragment", "Reset step " + mode + " failed for " + fileName, e);
        } finally {
            latch.countDown();
        }
    }
}
