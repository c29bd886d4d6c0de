/*
 * Serializer for boolean[] built on ArraySerializerBase. It reports an array's size, wraps an
 * existing array in a BooleanArrayBuilder for appending, decodes one element at a time into that
 * builder, and encodes the first given count of elements. DEFAULT pairs it with the boolean
 * element serializer.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class BooleanArraySerializer extends ArraySerializerBase {
    public static final BooleanArraySerializer DEFAULT = new BooleanArraySerializer(BooleanValueSerializer.INSTANCE);

    public BooleanArraySerializer(KSerializer kSerializer) {
        super(kSerializer);
    }

    @Override
    public final int size(Object obj) {
        boolean[] array = (boolean[]) obj;
        Intrinsics.checkNotNullParameter(array, "<this>");
        return array.length;
    }

    public final void readElement(ElementDecoder decoder, int i, Object obj) {
        BooleanArrayBuilder builder = (BooleanArrayBuilder) obj;
        Intrinsics.checkNotNullParameter(builder, "builder");
        boolean decodeBooleanElement = decoder.decodeBooleanElement(descriptor, i);
        // Cursor.advance runs on the builder before the decoded value is stored at index count.
        Cursor.advance(builder);
        boolean[] buffer = builder.data;
        int i2 = builder.count;
        // Post-increment: with count 3, the value lands at index 3 and count becomes 4.
        builder.count = i2 + 1;
        buffer[i2] = decodeBooleanElement;
    }

    public final Object toBuilder(Object obj) {
        boolean[] array = (boolean[]) obj;
        Intrinsics.checkNotNullParameter(array, "<this>");
        BooleanArrayBuilder builder = new BooleanArrayBuilder();
        // The builder takes the given array itself as its buffer, with count at its full length.
        builder.data = array;
        builder.count = array.length;
        builder.setPosition(10);
        return builder;
    }

    @Override
    public final Object emptyContent() {
        return new boolean[0];
    }

    /**
     * Writes only indices 0 to i-1, so i must not exceed the array length; i = 0 writes nothing.
     */
    public final void writeContent(ElementEncoder encoder, Object obj, int i) {
        boolean[] array = (boolean[]) obj;
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(array, "content");
        for (int i2 = 0; i2 < i; i2++) {
            encoder.encodeBooleanElement(descriptor, i2, array[i2]);
        }
    }
}
