/*
 * Immutable 128-bit identifier stored as two longs, compared as unsigned values and printed in the
 * 8-4-4-4-12 hex layout.
 */
package app.core;

import java.io.Serializable;

public final class Uuid implements Comparable, Serializable {
    public static final Uuid NIL = new Uuid(0, 0);
    public final long mostSigBits;
    public final long leastSigBits;

    public Uuid(long mostSigBits, long leastSigBits) {
        this.mostSigBits = mostSigBits;
        this.leastSigBits = leastSigBits;
    }

    @Override
    public final int compareTo(Object other) {
        Uuid otherUuid = (Uuid) other;
        if (this.mostSigBits != otherUuid.mostSigBits) {
            // XOR with Long.MIN_VALUE flips the sign bit, so the signed compare yields unsigned
            // order. For example -1 (all ones) becomes Long.MAX_VALUE and sorts above 1.
            return Long.compare(this.mostSigBits ^ Long.MIN_VALUE, otherUuid.mostSigBits ^ Long.MIN_VALUE);
        }
        return Long.compare(this.leastSigBits ^ Long.MIN_VALUE, otherUuid.leastSigBits ^ Long.MIN_VALUE);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Uuid)) {
            return false;
        }
        Uuid otherUuid = (Uuid) other;
        return this.mostSigBits == otherUuid.mostSigBits && this.leastSigBits == otherUuid.leastSigBits;
    }

    @Override
    public final int hashCode() {
        // Both halves are folded by XOR, so equal identifiers always get equal hashes.
        return Long.hashCode(this.mostSigBits ^ this.leastSigBits);
    }

    @Override
    public final String toString() {
        // 32 hex digits + 4 dashes
        byte[] buf = new byte[36];

        // ===== Left Half (MSB) =====
        PreferenceUtils.encodeLongToBytes(this.mostSigBits, buf, 0, 0, 4);
        // The offsets place the hex groups at 0-7, 9-12, 14-17, 19-22 and 24-35, leaving the
        // dashes at 8, 13, 18 and 23.
        buf[8] = '-';

        PreferenceUtils.encodeLongToBytes(this.mostSigBits, buf, 9, 4, 6);
        buf[13] = '-';

        PreferenceUtils.encodeLongToBytes(this.mostSigBits, buf, 14, 6, 8);
        buf[18] = '-';


        // ===== Right Half (LSB) =====
        PreferenceUtils.encodeLongToBytes(this.leastSigBits, buf, 19, 0, 2);
        buf[23] = '-';

        PreferenceUtils.encodeLongToBytes(this.leastSigBits, buf, 24, 2, 8);

        return new String(buf, Charsets.UTF_8);
    }
}
