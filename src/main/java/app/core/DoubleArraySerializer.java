/*
 * Serializes double arrays element by element through one shared instance. writeContent encodes
 * the first i doubles in order. Decoding works differently: toBuilder wraps an existing array in a
 * DoubleArrayBuilder, and readElement then appends each decoded value to it. empty supplies the
 * zero-length starting array.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class DoubleArraySerializer extends PrimitiveArraySerializer {
    public static final DoubleArraySerializer INSTANCE;

    @Override
    public final int collectionSize(Object obj) {
        double[] dArr = (double[]) obj;
        Intrinsics.checkNotNullParameter(dArr, "<this>");
        return dArr.length;
    }

    @Override
    public final void readElement(Decoder decoder, int i, Object obj) {
        DoubleArrayBuilder doubleArrayBuilder = (DoubleArrayBuilder) obj;
        Intrinsics.checkNotNullParameter(doubleArrayBuilder, "builder");
        double value = decoder.decodeDoubleElement(descriptor, i);
        Cursor.advance(doubleArrayBuilder);
        double[] dArr = doubleArrayBuilder.buffer;
        // The value is stored at the current position, which is then incremented, so after k calls
        // position equals the starting length plus k.
        int i2 = doubleArrayBuilder.position;
        doubleArrayBuilder.position = i2 + 1;
        dArr[i2] = value;
    }

    @Override
    public final Object toBuilder(Object obj) {
        double[] dArr = (double[]) obj;
        Intrinsics.checkNotNullParameter(dArr, "<this>");
        DoubleArrayBuilder doubleArrayBuilder = new DoubleArrayBuilder();
        doubleArrayBuilder.buffer = dArr;
        // Position starts at the array's length so later reads append after the existing elements,
        // e.g. an array of length 3 gives position 3; ensureCapacity(10) is requested only after
        // that.
        doubleArrayBuilder.position = dArr.length;
        doubleArrayBuilder.ensureCapacity(10);
        return doubleArrayBuilder;
    }

    @Override
    public final Object empty() {
        return new double[0];
    }

    @Override
    public final void writeContent(Encoder encoder, Object obj, int i) {
        double[] dArr = (double[]) obj;
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(dArr, "content");
        // Only indices below i are written, so i must not exceed the array length or the array
        // access throws ArrayIndexOutOfBoundsException.
        for (int i2 = 0; i2 < i; i2++) {
            encoder.encodeDoubleElement(descriptor, i2, dArr[i2]);
        }
    }

    static {
        // The single instance pairs the array serializer with the double element serializer.
        DoubleArraySerializer doubleArraySerializer = new DoubleArraySerializer(DoubleSerializer.INSTANCE);
        INSTANCE = doubleArraySerializer;
    }

    public DoubleArraySerializer(KSerializer elementSerializer) {
        super(elementSerializer);
    }
}
