/*
 * Growable short buffer: data holds the elements and count the used length, and getCurrent returns
 * a copy trimmed to count inside a ShortArrayValue.
 */
package app.core;

import java.util.Arrays;

public final class ShortArrayBuilder extends Cursor {
    public short[] data;
    public int count;

    @Override
    public Object getCurrent() {
        short[] ss = Arrays.copyOf(data, count);
        Intrinsics.checkNotNullExpressionValue(ss, "copyOf(...)");
        return new ShortArrayValue(ss);
    }

    @Override
    public void setPosition(int i) {
        short[] ss = data;
        // Grows only when the requested size exceeds the buffer, to at least double its length;
        // for example, length 10 asked for 15 grows to 20, and asked for 25 grows to 25.
        if (ss.length < i) {
            int i2 = ss.length * 2;
            if (i < i2) {
                i = i2;
            }
            ss = Arrays.copyOf(ss, i);
            Intrinsics.checkNotNullExpressionValue(ss, "copyOf(...)");
        }
        data = ss;
    }

    @Override
    public int getPosition() {
        return count;
    }
}
