/*
 * Runnable that performs one of two Storage Access Framework steps inside the directory tree the
 * fragment has persisted, then counts down a CountDownLatch so a waiting thread can continue. Mode
 * 0 treats name as a subdirectory and label as a file: it deletes any existing file called label
 * there and creates a new empty one. Any other mode swaps the roles, moving file name from the
 * app's external files directory into subdirectory label by copying bytes and then deleting the
 * source. IllegalArgumentException and SecurityException are logged and reported through
 * HeaderFragment.reportFolderStepFailed.
 */
package app.core;

import android.net.Uri;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import inc.trilokia.pubgfxtool.activities.HeaderFragment;
import inc.trilokia.pubgfxtool.activities.TroubleshootFragment;
import inc.trilokia.pubgfxtool.other.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;

public final class FileCopyTask implements Runnable {
    /**
     * Zero selects the create-empty-file step; any other value selects the move step.
     */
    public final int mode;
    public final HeaderFragment fragment;
    public final String name;
    public final String label;
    /**
     * Counted down in the finally block of both branches, so a waiter is released on every exit,
     * including early returns and thrown exceptions.
     */
    public final CountDownLatch latch;

    public FileCopyTask(HeaderFragment fragment, String name, String label, CountDownLatch latch, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.name = name;
        this.label = label;
        this.latch = latch;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                HeaderFragment fragment = this.fragment;
                String name = this.name;
                String label = this.label;
                CountDownLatch latch = this.latch;
                try {
                    String persistedUri = fragment.getPersistedUri();
                    // An empty persisted URI means no tree has been chosen, so nothing is done
                    // beyond logging.
                    if (persistedUri.isEmpty()) {
                        Log.e("MainActivity", "Persisted URI is empty.");
                    } else {
                        Uri treeUri = Uri.parse(persistedUri);
                        DocumentFile documentFile = DocumentFile.fromTreeUri(MyApplication.appContext, treeUri);
                        // A null or non-existent tree is logged and skipped rather than thrown.
                        if (documentFile == null || !documentFile.exists()) {
                            Log.e("MainActivity", "Invalid URI or directory does not exist.");
                        } else {
                            DocumentFile target = TroubleshootFragment.resolveDirectory(documentFile, name, null);
                            if (target != null && target.exists()) {
                                DocumentFile existing = target.findFile(label);
                                // The old file is removed first because a document provider may
                                // rename a new document whose name clashes. If the delete fails,
                                // the step stops without creating anything.
                                if (existing != null && existing.exists() && !existing.delete()) {
                                    Log.e("MainActivity", "Failed to delete file: " + label);
                                    return;
                                }
                                // Only an empty document is created here; nothing is written to
                                // it.
                                DocumentFile created = target.createFile("", label);
                                if (created != null) {
                                    created.getUri().toString();
                                } else {
                                    Log.e("MainActivity", "Failed to create file: " + label);
                                }
                            } else {
                                Log.e("MainActivity", "Target directory does not exist: ".concat(name));
                            }
                        }
                    }
                } catch (IllegalArgumentException | SecurityException ex) {
                    android.util.Log.e(HeaderFragment.TAG, "SAF file step failed", ex);
                    HeaderFragment.reportFolderStepFailed();
                } finally {
                    latch.countDown();
                }
                break;
            default:
                HeaderFragment fragment2 = this.fragment;
                String name2 = this.name;
                String label2 = this.label;
                CountDownLatch latch2 = this.latch;
                try {
                    // Locking the fragment serializes move steps that share it, so two tasks
                    // cannot interleave delete, create and copy in the same tree.
                    synchronized (fragment2) {
                        File externalFile = MyApplication.appContext.getExternalFilesDir(null);
                        File source = new File(externalFile, name2);
                        if (source.exists()) {
                            try {
                                // try-with-resources closes the source stream on every path,
                                // including the early return below.
                                try (InputStream inputStream = new FileInputStream(source)) {
                                    String persistedUri2 = fragment2.getPersistedUri();
                                    if (!persistedUri2.isEmpty()) {
                                        Uri treeUri2 = Uri.parse(persistedUri2);
                                        DocumentFile documentFile2 = DocumentFile.fromTreeUri(MyApplication.appContext, treeUri2);
                                        if (documentFile2 != null && documentFile2.exists()) {
                                            DocumentFile target2 = TroubleshootFragment.resolveDirectory(documentFile2, label2, null);
                                            if (target2 == null || !target2.exists()) {
                                                Log.e("MainActivity", "Target directory does not exist.");
                                            } else {
                                                DocumentFile existing2 = target2.findFile(name2);
                                                // Unlike mode 0, this deletes any match without
                                                // checking exists first.
                                                if (existing2 != null && !existing2.delete()) {
                                                    Log.e("MainActivity", "Failed to delete existing target file.");
                                                    return;
                                                }
                                                // Created with a generic binary MIME type under the
                                                // same file name.
                                                DocumentFile created2 = target2.createFile("application/octet-stream", name2);
                                                if (created2 != null) {
                                                    try {
                                                        try (OutputStream outputStream = MyApplication.appContext.getContentResolver().openOutputStream(created2.getUri())) {
                                                            // Copies in 1024-byte chunks. A 2500-byte file reads
                                                            // 1024, 1024 and 452 bytes, then -1 ends the loop.
                                                            byte[] buffer = new byte[1024];
                                                            while (true) {
                                                                int bytesRead = inputStream.read(buffer);
                                                                if (bytesRead == -1) {
                                                                    break;
                                                                }
                                                                outputStream.write(buffer, 0, bytesRead);
                                                            }
                                                            created2.getUri().toString();
                                                        }
                                                        // The source is deleted only after the whole loop
                                                        // and the target's close finished without an
                                                        // IOException, which turns the copy into a move.
                                                        if (!source.delete()) {
                                                            Log.e("MainActivity", "Failed to delete the source file.");
                                                        }
                                                    } catch (IOException ioException) {
                                                        ioException.printStackTrace();
                                                        Log.e("MainActivity", "Error writing to target file", ioException);
                                                    }
                                                } else {
                                                    Log.e("MainActivity", "Failed to create target file.");
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (IOException ioException2) {
                                ioException2.printStackTrace();
                                Log.e("MainActivity", "Error reading from source file", ioException2);
                            }
                        } else {
                            Log.e("MainActivity", "Source file does not exist.");
                        }
                    }
                } catch (IllegalArgumentException | SecurityException ex2) {
                    android.util.Log.e(HeaderFragment.TAG, "SAF file step failed", ex2);
                    HeaderFragment.reportFolderStepFailed();
                } finally {
                    latch2.countDown();
                }
                break;
        }
    }
}
