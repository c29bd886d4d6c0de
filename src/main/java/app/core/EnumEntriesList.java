/*
 * Exposes a fixed array of enum constants as a read-only, random-access list whose lookups use
 * each constant's ordinal instead of scanning. contains, indexOf and lastIndexOf treat the
 * element's ordinal as the only slot it could be in. They accept it only if the array holds that
 * very instance there. So a constant whose ordinal falls outside the array, or whose slot holds
 * another object, counts as absent.
 */
package app.core;

import java.io.Serializable;
import java.util.RandomAccess;

public final class EnumEntriesList extends AbstractEntries implements EnumEntries, RandomAccess, Serializable {
    /**
     * Stored by reference as passed to the constructor; getSize and every lookup read this array
     * directly.
     */
    public final Enum[] entries;

    public EnumEntriesList(Enum[] entries) {
        super(0);
        Intrinsics.checkNotNullParameter(entries, "entries");
        this.entries = entries;
    }

    @Override
    public final int getSize() {
        return this.entries.length;
    }

    @Override
    public final boolean contains(Object element) {
        if (!(element instanceof Enum)) {
            return false;
        }
        Enum entry = (Enum) element;
        int iOrdinal = entry.ordinal();
        Enum[] entries = this.entries;
        Intrinsics.checkNotNullParameter(entries, "<this>");
        // Compares by identity. With an array of 3 constants, an element with ordinal 5 maps to
        // null and gives false. A constant from another enum that also has ordinal 1 fails the ==
        // test as well.
        return (iOrdinal >= 0 && iOrdinal < entries.length ? entries[iOrdinal] : null) == element;
    }

    @Override
    public final Object get(int index) {
        Enum[] entries = this.entries;
        int length = entries.length;
        if (index < 0 || index >= length) {
            throw new IndexOutOfBoundsException(StringUtils.format("index: ", ", size: ", index, length));
        }
        return entries[index];
    }

    @Override
    public final int indexOf(Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        }
        Enum entry = (Enum) element;
        int iOrdinal = entry.ordinal();
        Enum[] entries = this.entries;
        Intrinsics.checkNotNullParameter(entries, "<this>");
        return (iOrdinal >= 0 && iOrdinal < entries.length ? entries[iOrdinal] : null) == element ? iOrdinal : -1;
    }

    @Override
    public final int lastIndexOf(Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        }
        Enum entry = (Enum) element;
        int iOrdinal = entry.ordinal();
        Enum[] entries = this.entries;
        Intrinsics.checkNotNullParameter(entries, "<this>");
        // One ordinal maps to exactly one slot, so the last index always equals the first.
        return (iOrdinal >= 0 && iOrdinal < entries.length ? entries[iOrdinal] : null) == element ? iOrdinal : -1;
    }
}
