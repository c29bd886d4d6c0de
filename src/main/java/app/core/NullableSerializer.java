/*
 * Wraps another serializer to add null support. serialize writes either a null marker, or a
 * not-null marker followed by the inner serializer's output. deserialize reads that marker first,
 * then either decodes null or delegates to the inner serializer.
 */
package app.core;

public final class NullableSerializer implements KSerializer {

    public final NullableSerialDescriptor descriptor;
    public final KSerializer serializer;

    public NullableSerializer(KSerializer serializer) {
        this.serializer = serializer;
        this.descriptor = new NullableSerialDescriptor(serializer.getDescriptor());
    }

    @Override
    public Object deserialize(Decoder decoder) {
        Intrinsics.checkParameterNotNull(decoder, "decoder");
        return decoder.decodeNotNullMark() ? decoder.decodeSerializableValue((KSerializer2) this.serializer) : decoder.decodeNull();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The classes must match exactly, so a subclass instance is never equal; two wrappers are
        // equal when their inner serializers are.
        if (obj == null || NullableSerializer.class != obj.getClass()) {
            return false;
        }
        return Intrinsics.areEqual(this.serializer, ((NullableSerializer) obj).serializer);
    }

    @Override // app.core.KSerializer
    public SerialDescriptor getDescriptor() {
        return this.descriptor;
    }

    public int hashCode() {
        // Hashing only the inner serializer keeps hashCode consistent with equals.
        return this.serializer.hashCode();
    }

    @Override // app.core.KSerializer
    public void serialize(Encoder encoder, Object obj) {
        if (obj != null) {
            encoder.encodeNotNullMark();
            encoder.encodeSerializableValue((ValueSerializer) this.serializer, obj);
        } else {
            encoder.encodeNull();
        }
    }
}
