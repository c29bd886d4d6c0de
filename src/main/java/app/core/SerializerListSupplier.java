/*
 * Produces lazily computed parts of a GeneratedSerialDescriptor from the descriptor's
 * generatedSerializer, which may be null. Each instance computes exactly one part, chosen by kind.
 * The hash-code branch reads the descriptor's typeParameterDescriptors lazy value, so that value
 * must be obtainable whenever the hash is requested.
 */
package app.core;

import java.util.ArrayList;

/**
 * Lazy initializers of a generated descriptor, selected by {@code kind}:
 * 0 child serializers, 1 type parameter descriptors, otherwise the hash code.
 */
public final class SerializerListSupplier implements LazyInitializer {
    public final int kind;
    public final GeneratedSerialDescriptor owner;

    public SerializerListSupplier(GeneratedSerialDescriptor descriptor, int kind) {
        this.kind = kind;
        this.owner = descriptor;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                {
                    GeneratedSerializer serializer = this.owner.generatedSerializer;
                    KSerializer[] childSerializers;
                    if (serializer != null) {
                        childSerializers = serializer.childSerializers();
                        if (childSerializers != null) {
                            return childSerializers;
                        }
                    }
                    // With no serializer, or with one whose childSerializers returns null, the
                    // shared empty array is returned instead of null.
                    childSerializers = Intrinsics.EMPTY_SERIALIZER_ARRAY;
                    return childSerializers;
                }
            case 1:
                {
                    GeneratedSerializer serializer = this.owner.generatedSerializer;
                    KSerializer[] typeParametersSerializers;
                    ArrayList arrayList;
                    if (serializer != null
                            && (typeParametersSerializers = serializer.typeParametersSerializers()) != null) {
                        // Each type-parameter serializer contributes its descriptor in the same
                        // order, into a list sized to the array length.
                        arrayList = new ArrayList<>(typeParametersSerializers.length);
                        for (KSerializer typeSerializer : typeParametersSerializers) {
                            arrayList.add(typeSerializer.getDescriptor());
                        }
                    } else {
                        // A missing serializer or a null result leaves the list null, and
                        // compactArray receives that null as is.
                        arrayList = null;
                    }
                    return SerialUtils.compactArray(arrayList);
                }
            default:
                {
                    GeneratedSerialDescriptor descriptor = this.owner;
                    // The hash combines the descriptor with its resolved type-parameter
                    // descriptors. The lazy value's result is cast to SerialDescriptor[], so it
                    // must hold that array type.
                    return DescriptorUtils.computeHashCode(descriptor,
                            (SerialDescriptor[]) ((LazyValue) descriptor.typeParameterDescriptors).getValue());
                }
        }
    }
}
