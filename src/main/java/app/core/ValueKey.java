/*
 * Wraps one value so that two keys are equal exactly when their values satisfy Objects.equals,
 * null included. hashCode mixes in a fixed null, so equal keys hash alike.
 */
package app.core;

import java.util.Objects;

public final class ValueKey {
    public final Object value;

    public ValueKey(Object obj) {
        this.value = obj;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ValueKey.class != obj.getClass()) {
            return false;
        }
        return Objects.equals(this.value, ((ValueKey) obj).value);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.value, null);
    }
}
