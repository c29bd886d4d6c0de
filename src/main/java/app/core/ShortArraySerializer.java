/*
 * Serializes short arrays element by element on top of PrimitiveArraySerializer. Decoding goes
 * through a growable ShortArrayBuilder: toBuilder wraps an existing array with its position at the
 * end, readElement appends one decoded short per index, and empty supplies an empty array. Encoding
 * writes the first size entries, and collectionSize reports the array length.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class ShortArraySerializer extends PrimitiveArraySerializer {
    public static final ShortArraySerializer DEFAULT = new ShortArraySerializer(ShortSerializer.INSTANCE);

    @Override
    public final void readElement(Decoder decoder, int index, Object obj) {
        short decodeShortElement;
        ShortArrayBuilder builder = (ShortArrayBuilder) obj;
        Intrinsics.checkNotNullParameter(builder, "builder");
        // Cursor.advance runs before the write. The short goes into slot count, and then count
        // advances, so a builder at position 3 writes data[3] and moves to 4.
        decodeShortElement = decoder.decodeShortElement(descriptor, index);
        Cursor.advance(builder);
        short[] buffer = builder.data;
        int position = builder.count;
        builder.count = position + 1;
        buffer[position] = decodeShortElement;
    }

    @Override
    public final void writeContent(Encoder encoder, Object obj, int size) {
        short[] content = (short[]) obj;
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(content, "content");
        // size must not exceed content.length, or the indexing throws
        // ArrayIndexOutOfBoundsException.
        for (int index = 0; index < size; index++) {
            encoder.encodeShortElement(descriptor, index, content[index]);
        }
    }

    public ShortArraySerializer(KSerializer elementSerializer) {
        super(elementSerializer);
    }

    @Override
    public final Object empty() {
        return new short[0];
    }

    @Override
    public final int collectionSize(Object obj) {
        short[] shorts = (short[]) obj;
        Intrinsics.checkNotNullParameter(shorts, "<this>");
        return shorts.length;
    }

    @Override
    public final Object toBuilder(Object obj) {
        short[] shorts = (short[]) obj;
        Intrinsics.checkNotNullParameter(shorts, "<this>");
        ShortArrayBuilder builder = new ShortArrayBuilder();
        // The builder holds the given array itself, not a copy, and its position starts after the
        // last element.
        builder.data = shorts;
        builder.count = shorts.length;
        builder.setPosition(10);
        return builder;
    }
}
