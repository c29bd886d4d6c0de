/*
 * Immutable two-value tuple with null-tolerant equality, a matching hash and a "(a, b)" text form.
 */
package app.core;

import java.io.Serializable;

/**
 * Serialization succeeds only when both held values can themselves be serialized.
 */
public final class Pair implements Serializable {

    public final Object _value0;
    public final Object _value1;

    public Pair(Object obj, Object obj2) {
        this._value0 = obj;
        this._value1 = obj2;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Pair)) {
            return false;
        }
        Pair pair = (Pair) obj;
        if (!Intrinsics.areEqual(this._value0, pair._value0)) {
            return false;
        }
        return Intrinsics.areEqual(this._value1, pair._value1);
    }

    public int hashCode() {
        Object obj = this._value0;
        // Null counts as 0, so (null, "a") hashes to 0 * 31 + 97 = 97; order matters, so (x, y)
        // and (y, x) usually hash differently.
        int hashCode = (obj == null ? 0 : obj.hashCode()) * 31;
        Object obj2 = this._value1;
        return hashCode + (obj2 != null ? obj2.hashCode() : 0);
    }

    public String toString() {
        return "(" + this._value0 + ", " + this._value1 + ')';
    }
}
