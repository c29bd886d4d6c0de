/*
 * Builds binary property-header byte sequences and checks whether such a sequence appears at a
 * given offset in a buffer. Both precomputed headers are a type name encoded as a length-prefixed
 * string followed by fixed little-endian integers; the int header also ends with one zero byte.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public abstract class PropertyEncoder {
    public static final byte[] intPropertyBytes = concat(encodeString("IntProperty"), encodeInt(4), encodeInt(0), new byte[]{0});
    public static final byte[] boolPropertyBytes = concat(encodeString("BoolProperty"), encodeInt(0), encodeInt(0));

    public static byte[] concat(byte[]... bArr) {
        // Joins the arrays in argument order; with no arguments it returns an empty array.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        for (byte[] bArr2 : bArr) {
            byteArrayOutputStream.write(bArr2, 0, bArr2.length);
        }
        return byteArrayOutputStream.toByteArray();
    }

    // Length-prefixed (including the terminator), NUL-terminated ASCII string.
    public static byte[] encodeString(String str) {
        byte[] bytes = str.getBytes(StandardCharsets.US_ASCII);
        // E.g. "Ab" gives 03 00 00 00, then 41 62, then 00.
        return concat(encodeInt(bytes.length + 1), bytes, new byte[]{0});
    }

    // Little-endian 32-bit integer.
    public static byte[] encodeInt(int i) {
        // E.g. 4 gives 04 00 00 00, and -1 gives FF FF FF FF.
        return new byte[]{(byte) i, (byte) (i >> 8), (byte) (i >> 16), (byte) (i >> 24)};
    }

    public static boolean matchesAt(byte[] bArr, int i, byte[] bArr2) {
        // A negative offset, or a pattern that would run past the buffer end, gives false instead
        // of throwing.
        if (i < 0 || bArr2.length + i > bArr.length) {
            return false;
        }
        for (int i2 = 0; i2 < bArr2.length; i2++) {
            if (bArr[i + i2] != bArr2[i2]) {
                return false;
            }
        }
        return true;
    }
}
