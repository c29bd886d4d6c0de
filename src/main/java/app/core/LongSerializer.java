/*
 * Singleton serializer for Long values, described as the primitive "kotlin.Long". It passes values
 * straight to the encoder's and decoder's long methods.
 */
package app.core;

public final class LongSerializer implements KSerializer {
    public static final LongSerializer INSTANCE = new LongSerializer();
    public static final PrimitiveDescriptor descriptor = new PrimitiveDescriptor("kotlin.Long", PrimitiveKind.LONG);

    @Override
    public final Object deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        return Long.valueOf(decoder.decodeLong());
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object obj) {
        // Accepts any Number, so an Integer is widened to long; a null value throws
        // NullPointerException.
        encoder.encodeLong(((Number) obj).longValue());
    }
}
