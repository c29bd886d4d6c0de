/*
 * Wraps a descriptor to mark it nullable: the serial name and toString gain a trailing "?",
 * isNullable is always true, and kind, element count, element descriptors, names and optional
 * flags are forwarded to the wrapped descriptor. Element names are computed once in the
 * constructor through cachedSerialNames and returned as is.
 */
package app.core;

import java.util.Set;

public final class NullableSerialDescriptor implements Descriptor, ElementNames {

    public final String name;
    public final Set elementNames;
    public final Descriptor original;

    public NullableSerialDescriptor(Descriptor original) {
        // The original is checked before any field is set, and it is used right away below; for
        // example a serial name "Int" becomes "Int?".
        NullChecks.checkParameter(original, "original");
        this.original = original;
        this.name = original.getSerialName() + "?";
        this.elementNames = Platform_commonKt.cachedSerialNames(original);
    }

    @Override
    public final boolean isNullable() {
        return true;
    }

    @Override
    public final String getSerialName() {
        return this.name;
    }

    @Override
    public final FlowEmitter getKind() {
        return this.original.getKind();
    }

    @Override
    public final int getElementsCount() {
        return this.original.getElementsCount();
    }

    @Override
    public final Descriptor getElementDescriptor(int i) {
        return this.original.getElementDescriptor(i);
    }

    @Override
    public final String getElementName(int i) {
        return this.original.getElementName(i);
    }

    @Override
    public final boolean isElementOptional(int i) {
        return this.original.isElementOptional(i);
    }

    @Override
    public final Set getElementNames() {
        return this.elementNames;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NullableSerialDescriptor)) {
            return false;
        }
        Descriptor otherOriginal = ((NullableSerialDescriptor) obj).original;
        // Equality depends only on the wrapped descriptors, so a wrapper never equals its own
        // original, which is not a NullableSerialDescriptor.
        if (!NullChecks.areEqual(this.original, otherOriginal)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash depends only on original, matching equals; an original hash of 2 gives 62.
        return this.original.hashCode() * 31;
    }

    @Override
    public final String toString() {
        return this.original + "?";
    }
}
