/*
 * Static helpers for several separate jobs: building a chmod suffix for shell commands, small
 * set and digit helpers, and patching a value in a binary save file. The save-file path starts with
 * readBytes, which loads the whole file into memory. patchSaveFile or patchSaveFlag then finds the
 * property bytes, overwrites or inserts the value, and hands the result to writeBytes. The two
 * copy methods move that file between the app's files directory and an outside location, either
 * through a content Uri or a direct path. The static flag patchFailed and the counter patchFailures are
 * shared across calls and are only updated when a patch could not be built.
 */
package app.core;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.activities.HeaderFragment;
import inc.trilokia.pubgfxtool.activities.MainActivity;
import inc.trilokia.pubgfxtool.other.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public abstract class CoroutineScopeUtils {
    /**
     * Set to true by both patch methods whenever no patched bytes could be built. Nothing here
     * resets it.
     */
    public static boolean patchFailed;
    /**
     * Counts the patch calls that ended with the original bytes being written back unchanged
     * because no patch applied.
     */
    public static int patchFailures;
    /**
     * Index n holds 10 to the power n for n from 0 to 9. 10^9 is the largest power of ten that
     * fits in an int.
     */
    public static final int[] POWERS_OF_TEN = {1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, 1000000000};
    public static final int[] DIGIT_POSITIONS = {1, 2, 4, 5, 7, 8, 10, 11, 13, 14};
    public static final int[] SEPARATOR_POSITIONS = {3, 6};
    public static final int[] SHORT_DIGIT_POSITIONS = {1, 2, 4, 5, 7, 8};

    /**
     * Builds a suffix that begins with " && (", so it is meant to be appended after an earlier
     * shell command. It joins five string resources, the literal " 666 ", the given command, and a
     * tail that discards stderr.
     */
    public static String buildShellCommand(String cmd) {
        Context context = MyApplication.appContext;
        StringBuilder sb = new StringBuilder(" && (");
        sb.append(context.getString(R.string.cs));
        sb.append(context.getString(R.string.hs));
        sb.append(context.getString(R.string.ms));
        sb.append(context.getString(R.string.os));
        sb.append(context.getString(R.string.ds));
        sb.append(" 666 ");
        // The tail "|| true" makes the bracketed group always exit with success, so a failure here
        // does not stop the rest of the chained command line.
        return StringFormat.appendAll(sb, cmd, " 2>/dev/null || true)");
    }

    /**
     * Adds a '0' pad to sb but writes the number to sb2. For two-digit output, pass the same
     * builder twice: with one builder, 7 gives "07" and 12 gives "12".
     */
    public static final void appendTwoDigits(StringBuilder sb, StringBuilder sb2, int i) {
        if (i < 10) {
            sb.append('0');
        }
        sb2.append(i);
    }

    /**
     * Reads two ASCII digits at i and i+1. For "2024" with i = 2, ('2'-'0')*10 + ('4'-'0') gives
     * 24. No digit check is made, so callers must check both chars first, or the result falls
     * outside 0..99.
     */
    public static final int parseTwoDigits(int i, String str) {
        return str.charAt(i + 1) - '0' + ((str.charAt(i) - '0') * 10);
    }

    public static void patchSaveFile(Context ctx, File org, File out, String key, int newValue) throws IOException {
        // The whole file is held in memory, and the output is always written in full from a byte
        // array.
        byte[] data = readBytes(org);
        // The comparison key is joined from ten string resources, with one resource used twice.
        // When it matches and the key has no indexed offset, the data is written back unchanged
        // instead of having the property inserted.
        String specialKey = ctx.getString(R.string.ac) + ctx.getString(R.string.rs) + ctx.getString(R.string.ts) +
                ctx.getString(R.string.qc) + ctx.getString(R.string.us) + ctx.getString(R.string.as) +
                ctx.getString(R.string.ls) + ctx.getString(R.string.is) + ctx.getString(R.string.ts) +
                ctx.getString(R.string.ys);

        boolean isSpecialKey = key.equals(specialKey);
        byte[] nameBytes = PropertyEncoder.encodeString(key);
        // The search pattern is the encoded key name followed by the int-property bytes. The four
        // bytes right after the pattern are the value that gets overwritten.
        byte[] pattern = PropertyEncoder.concat(nameBytes, PropertyEncoder.intPropertyBytes);

        byte[] result = null;
        // parse may return null. In that case the scan branch below is used instead of the offset
        // index.
        PropertyIndex header = PropertyIndex.parse(data);

        if (header != null) {
            Integer valueOffsetHint = (Integer) ((HashMap) header.offsets).get(key);

            if (valueOffsetHint != null) {
                // The indexed offset is used only if the pattern really matches there and the four
                // value bytes end inside the header. For a hint of 100 and a 30-byte pattern, the
                // value sits at 130..133, so headerEnd must be at least 134.
                if (PropertyEncoder.matchesAt(data, valueOffsetHint, pattern) &&
                        (valueOffsetHint + pattern.length + 4 <= header.headerEnd)) {
                    int offset = valueOffsetHint + pattern.length;
                    // The value is written into a clone, so data keeps the original bytes. The
                    // checks after the branches compare result against data by identity and
                    // length.
                    result = data.clone();
                    byte[] newBytes = PropertyEncoder.encodeInt(newValue);
                    System.arraycopy(newBytes, 0, result, offset, 4);
                }
            } else {
                if (isSpecialKey) {
                    result = data;
                } else {
                    // Insertion is allowed only when what follows headerEnd, minus the encoded
                    // "None", is at most 20 bytes. For a 1000-byte file with headerEnd 960, the
                    // encoded "None" must be at least 20 bytes.
                    boolean looksLikeTruncated = (data.length - header.headerEnd - PropertyEncoder.encodeString("None").length) <= 20;
                    if (looksLikeTruncated) {
                        byte[] newBytes = PropertyEncoder.encodeInt(newValue);
                        byte[] header0 = Arrays.copyOfRange(data, 0, header.headerEnd);
                        byte[] footer = Arrays.copyOfRange(data, header.headerEnd, data.length);
                        // The new property is spliced in at headerEnd, so the file grows by the
                        // pattern length plus four bytes, and the old tail follows unchanged.
                        result = PropertyEncoder.concat(header0, pattern, newBytes, footer);
                    }
                }
            }
        } else {
            // Without a parsed index, only non-GVAS data is searched for the property.
            if (!PropertyEncoder.matchesAt(data, 0, "GVAS".getBytes(StandardCharsets.US_ASCII))) {
                int idx = -1;
                // The scan stops at the first match. The loop bound keeps the whole pattern inside
                // data.
                for (int i = 0; i + pattern.length <= data.length; i++) {
                    if (PropertyEncoder.matchesAt(data, i, pattern)) {
                        idx = i;
                        break;
                    }
                }
                // A match counts only if four value bytes fit after it. Otherwise result stays
                // null and the fallback below applies.
                if (idx >= 0 && idx + pattern.length + 4 <= data.length) {
                    int offset = idx + pattern.length;
                    result = data.clone();
                    byte[] newBytes = PropertyEncoder.encodeInt(newValue);
                    System.arraycopy(newBytes, 0, result, offset, 4);
                }
            }
        }

        // No patch was possible. The original bytes are still written to out, and the shared flag
        // and counter are updated.
        if (result == null) {
            patchFailed = true;
            result = data;
            patchFailures++;
        }

        writeBytes(out, result);
    }

    /**
     * Boolean form of patchSaveFile. The value is one byte after the pattern, 1 for true and 0 for
     * false, but two bytes must fit before headerEnd.
     */
    public static void patchSaveFlag(File org, File out, String key, boolean value) throws IOException {
        byte[] data = readBytes(org);
        byte[] nameBytes = PropertyEncoder.encodeString(key);
        byte[] pattern = PropertyEncoder.concat(nameBytes, PropertyEncoder.boolPropertyBytes);

        byte[] result = null;
        PropertyIndex header = PropertyIndex.parse(data);

        if (header != null) {
            Integer valueOffsetHint = (Integer) ((HashMap) header.offsets).get(key);

            if (valueOffsetHint != null) {
                if (PropertyEncoder.matchesAt(data, valueOffsetHint, pattern) &&
                        (valueOffsetHint + pattern.length + 2 <= header.headerEnd)) {
                    result = data.clone();
                    int offset = valueOffsetHint + pattern.length;
                    // Only the first value byte is changed; the byte after it keeps its old value.
                    result[offset] = (byte)(value ? 1 : 0);
                }
            } else {
                // A missing flag is inserted only when setting it to true. Setting a missing flag
                // to false writes the data back unchanged.
                if (value) {
                    boolean looksLikeTruncated = (data.length - header.headerEnd - PropertyEncoder.encodeString("None").length) <= 20;
                    if (looksLikeTruncated) {
                        byte[] header0 = Arrays.copyOfRange(data, 0, header.headerEnd);
                        byte[] footer = Arrays.copyOfRange(data, header.headerEnd, data.length);
                        byte[] onIn = new byte[]{(byte)1, (byte)0};
                        // The inserted value is two bytes, 1 then 0, matching the two bytes
                        // checked for an existing entry.
                        result = PropertyEncoder.concat(header0, pattern, onIn, footer);
                    }
                } else {
                    result = data;
                }
            }
        }

        // Unlike patchSaveFile, there is no scan fallback: when parse returns null, this branch
        // always runs and the original bytes are written back.
        if (result == null) {
            patchFailed = true;
            result = data;
            patchFailures++;
        }

        writeBytes(out, result);
    }

    /**
     * Returns a new insertion-ordered set: the elements of set come first, then the new elements
     * of set2. Duplicates keep their first position, so {a,b} plus {b,c} gives [a,b,c]. Capacity
     * is sized for both sizes added together.
     */
    public static LinkedHashSet plusSet(Set set, Set set2) {
        Intrinsics.checkNotNullParameter(set, "<this>");
        Intrinsics.checkNotNullParameter(set2, "elements");
        Integer elementCount = Integer.valueOf(set2.size());
        int intValue = elementCount.intValue();
        int capacity = MapsKt.mapCapacity(set.size() + intValue);
        LinkedHashSet linkedHashSet = new LinkedHashSet(capacity);
        linkedHashSet.addAll(set);
        CollectionsKt.addAll(linkedHashSet, set2);
        return linkedHashSet;
    }

    /**
     * Reads in 8 KiB chunks until read returns -1. An empty file gives an empty array.
     * try-with-resources closes the stream even when a read throws.
     */
    public static byte[] readBytes(File file) throws IOException {
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read == -1) {
                    return byteArrayOutputStream.toByteArray();
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
        }
    }

    /**
     * Copies a source file to filesDir/str. Above API 29 with SAF access, the source is the Uri
     * through the content resolver. Above API 29 without access, only a warning toast is shown and
     * nothing is copied. At API 29 or below, the source is the path from
     * HeaderFragment.getTargetDir().
     */
    public static void copySafFileToPrivate(Context context, Uri uri, String str) {
        int i = Build.VERSION.SDK_INT;
        int useSaf = i > 29 & MainActivity.appTracker.hasSafAccess() ? 1 : 0;
        if (useSaf != 0) {
            try {
                ContentResolver contentResolver = context.getContentResolver();
                ParcelFileDescriptor parcelFileDescriptorOpenFileDescriptor = contentResolver.openFileDescriptor(uri, "r");
                FileDescriptor fileDescriptor = parcelFileDescriptorOpenFileDescriptor.getFileDescriptor();
                FileInputStream fileInputStream = new FileInputStream(fileDescriptor);
                File filesDir = context.getFilesDir();
                ParcelFileDescriptor parcelFileDescriptorOpen = ParcelFileDescriptor.open(new File(filesDir, str), ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
                FileDescriptor fileDescriptor2 = parcelFileDescriptorOpen.getFileDescriptor();
                FileOutputStream fileOutputStream = new FileOutputStream(fileDescriptor2);
                // A provider's stream may report fewer bytes available than the file holds, so it
                // is read in chunks until its end.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = fileInputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, read);
                }
                fileOutputStream.flush();
                fileInputStream.close();
                fileOutputStream.close();
                parcelFileDescriptorOpen.close();
                parcelFileDescriptorOpenFileDescriptor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if(i>29 & !MainActivity.appTracker.hasSafAccess()){
            Toast.makeText(context, context.getResources().getString(R.string.warningsaf), Toast.LENGTH_SHORT).show();
        }
        else {
            try {
                String gameSaveFile = HeaderFragment.getTargetDir();
                FileInputStream fileInputStream2 = new FileInputStream(gameSaveFile);
                File filesDir2 = context.getFilesDir();
                File file = new File(filesDir2, str);
                FileOutputStream fileOutputStream2 = new FileOutputStream(file);
                byte[] buffer2 = new byte[fileInputStream2.available()];
                int read2 = fileInputStream2.read(buffer2);
                if (read2 != -1) {
                    fileOutputStream2.write(buffer2, 0, read2);
                }
                else {
                    fileOutputStream2.flush();
                }
                fileInputStream2.close();
                fileOutputStream2.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reverse of copySafFileToPrivate: filesDir/str is written back to the Uri or the direct path,
     * using the same three-way choice on API level and SAF access.
     */
    public static void copyPrivateFileToSaf(Context context, Uri uri, String str) {
        int i = Build.VERSION.SDK_INT;
        int useSaf = i > 29 & MainActivity.appTracker.hasSafAccess() ? 1 : 0;
        if (useSaf != 0) {
            try {
                File filesDir = context.getFilesDir();
                File file = new File(filesDir, str);
                FileInputStream fileInputStream = new FileInputStream(file);
                ContentResolver contentResolver = context.getContentResolver();
                // The open mode for the Uri is joined from two string resources.
                String mode = context.getString(R.string.w) + context.getString(R.string.t);
                ParcelFileDescriptor parcelFileDescriptorOpenFileDescriptor = contentResolver.openFileDescriptor(uri, mode);
                FileDescriptor fileDescriptor = parcelFileDescriptorOpenFileDescriptor.getFileDescriptor();
                FileOutputStream fileOutputStream = new FileOutputStream(fileDescriptor);
                byte[] buffer = new byte[fileInputStream.available()];
                int read = fileInputStream.read(buffer);
                if (read != -1) {
                    fileOutputStream.write(buffer, 0, read);
                }
                else {
                    fileOutputStream.flush();
                }
                fileInputStream.close();
                fileOutputStream.close();
                parcelFileDescriptorOpenFileDescriptor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if(i>29 & !MainActivity.appTracker.hasSafAccess()){
            Toast.makeText(context, context.getResources().getString(R.string.warningsaf), Toast.LENGTH_SHORT).show();
        }
        else {
            try {
                File filesDir2 = context.getFilesDir();
                File file2 = new File(filesDir2, str);
                FileInputStream fileInputStream2 = new FileInputStream(file2);
                String gameSaveFile = HeaderFragment.getTargetDir();
                FileOutputStream fileOutputStream2 = new FileOutputStream(gameSaveFile);
                byte[] buffer2 = new byte[fileInputStream2.available()];
                int read2 = fileInputStream2.read(buffer2);
                if (read2 != -1) {
                    fileOutputStream2.write(buffer2, 0, read2);
                }
                else {
                    fileOutputStream2.flush();
                }
                fileInputStream2.close();
                fileOutputStream2.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Writes str2 to a file named str in the app's external files directory, replacing any
     * existing content. getBytes() uses the platform default charset.
     */
    public static void writeTextToExternalFile(FragmentActivity context, String str, String str2) {
        File file = new File(context.getExternalFilesDir(null), str);
        File externalFilesDir = context.getExternalFilesDir(null);
        // Throws NullPointerException when getExternalFilesDir returns null, before any write is
        // tried.
        Objects.requireNonNull(externalFilesDir);
        externalFilesDir.getAbsolutePath();
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(str2.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally whether or not the write failed. A failing close is
            // only printed.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Strings up to i chars are returned whole. A 70-char string with i = 64 becomes its first 64
     * chars plus "...", 67 chars in all.
     */
    public static final String truncate(int i, String str) {
        if (str.length() <= i) {
            return str.toString();
        }
        return str.subSequence(0, i).toString() + "...";
    }

    public static void writeBytes(File file, byte[] bytes) throws IOException {
        // Opening the file truncates it, so the old content is fully replaced. try-with-resources
        // closes the stream even if the write throws.
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            fileOutputStream.write(bytes);
        }
    }

    // Rethrows any throwable unchanged, letting checked exceptions pass undeclared.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so it does nothing at runtime and the original throwable is
        // thrown as is. The declared RuntimeException return type lets callers write "throw
        // rethrow(th)".
        throw (T) thrown;
    }
}
