/*
 * Type for a primitive array, named after the element descriptor plus "Array", e.g. "kotlin.Long"
 * becomes "kotlin.LongArray".
 */
package app.core;

public final class PrimitiveArrayType extends TypeWrapper {
    public final String name;

    public PrimitiveArrayType(SerialDescriptor serialDescriptor) {
        super(serialDescriptor);
        Intrinsics.checkNotNullParameter(serialDescriptor, "primitive");
        this.name = serialDescriptor.getName() + "Array";
    }

    @Override
    public final String getName() {
        return this.name;
    }
}
