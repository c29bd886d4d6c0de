/*
 * Base SerialDescriptor for list-shaped types that wrap a single element descriptor. It reports
 * kind LIST and arity 1, and it names each index by its decimal string. Every non-negative index
 * resolves to the same wrapped descriptor and is never optional. Equality, hashing and toString
 * combine the wrapped descriptor with the serial name.
 */
package app.core;

public abstract class TypeWrapper implements SerialDescriptor {
    public final SerialDescriptor wrapped;

    public TypeWrapper(SerialDescriptor serialDescriptor) {
        this.wrapped = serialDescriptor;
    }

    @Override
    public final FlowEmitter getType() {
        return TypeConstants.LIST;
    }

    @Override
    public final int getArity() {
        // Arity stays 1 even though getChild and isOptional accept any non-negative index.
        return 1;
    }

    @Override
    public final String formatIndex(int i) {
        return String.valueOf(i);
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality requires both the element descriptor and the serial name to match, so the same
        // element under two names gives unequal descriptors.
        if (this != obj) {
            if (obj instanceof TypeWrapper) {
                TypeWrapper typeWrapper = (TypeWrapper) obj;
                return Intrinsics.areEqual(this.wrapped, typeWrapper.wrapped) && Intrinsics.areEqual(getSerialName(), typeWrapper.getSerialName());
            }
            return false;
        }
        return true;
    }

    @Override
    public final SerialDescriptor getChild(int i) {
        // Negative indices throw IllegalArgumentException. There is no upper bound, so any index
        // of 0 or more returns the wrapped descriptor.
        if (i < 0) {
            StringBuilder sb = StringUtils.startBuilder(i, "Illegal index ", ", ");
            sb.append(getSerialName()).append(" expects only non-negative indices");
            throw new IllegalArgumentException(sb.toString().toString());
        }
        return this.wrapped;
    }

    @Override
    public final boolean isOptional(int i) {
        if (i < 0) {
            StringBuilder sb = StringUtils.startBuilder(i, "Illegal index ", ", ");
            sb.append(getSerialName()).append(" expects only non-negative indices");
            throw new IllegalArgumentException(sb.toString().toString());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Uses the same two parts as equals, so equal descriptors hash alike.
        return getSerialName().hashCode() + (this.wrapped.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return getSerialName() + "(" + this.wrapped + ')';
    }
}
