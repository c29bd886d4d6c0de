/*
 * Serializes short arrays element by element on top of wx. Decoding goes through a growable g40
 * builder: i wraps an existing array with its position at the end, h appends one decoded short per
 * index, and k supplies an empty array. Encoding writes the first size entries, and e reports the
 * array length.
 */
package app.core;

import app.core.fa;
import app.core.g40;
import app.core.ga;
import app.core.i40;
import app.core.ip;
import app.core.oq;
import app.core.ux;
import app.core.wx;

public final class ShortArraySerializer extends wx {
    public static final ShortArraySerializer DEFAULT = new ShortArraySerializer(i40.a_3);

    @Override
    public final void h(fa decoder, int index, Object obj) {
        short decodeShortElement;
        g40 builder = (g40) obj;
        ip.i(builder, "builder");
        // ux.c runs before the write. The short goes into slot b, and then b advances, so a
        // builder at position 3 writes a_3[3] and moves to 4.
        decodeShortElement = decoder.decodeShortElement(this.b, index);
        ux.c(builder);
        short[] buffer = builder.a_3;
        int position = builder.b;
        builder.b = position + 1;
        buffer[position] = decodeShortElement;
    }

    @Override
    public final void l(ga encoder, Object obj, int size) {
        short[] content = (short[]) obj;
        ip.i(encoder, "encoder");
        ip.i(content, "content");
        // size must not exceed content.length, or the indexing throws
        // ArrayIndexOutOfBoundsException.
        for (int index = 0; index < size; index++) {
            encoder.encodeShortElement(this.b, index, content[index]);
        }
    }

    public ShortArraySerializer(oq elementSerializer) {
        super(elementSerializer);
    }

    @Override
    public final Object k() {
        return new short[0];
    }

    @Override
    public final int e(Object obj) {
        short[] shorts = (short[]) obj;
        ip.i(shorts, "<this>");
        return shorts.length;
    }

    @Override
    public final Object i(Object obj) {
        short[] shorts = (short[]) obj;
        ip.i(shorts, "<this>");
        g40 builder = new g40();
        // The builder holds the given array itself, not a copy, and its position starts after the
        // last element.
        builder.a_3 = shorts;
        builder.b = shorts.length;
        builder.b(10);
        return builder;
    }
}
