/*
 * Gives immutable sets Set equality: equal to another Set of the same size when this set contains
 * all of its elements.
 */
package app.core;

import java.util.Set;

public abstract class ImmutableSetBase extends ImmutableCollectionBase implements Set {

    public transient CachedSetView cache;
    public static final int HASH_SEED = 0;

    public final boolean equals(Object any) {
        if (any == this) {
            return true;
        } else {
            if (any instanceof ImmutableSetBase) {
                ImmutableSetBase other = (ImmutableSetBase) any;
                ConcreteSet concrete = (ConcreteSet) any;
            }

            boolean result;
            if (any != this) {
                if (any instanceof Set) {
                    Set<?> set = (Set) any;

                    try {
                        // Sizes are compared first so containsAll runs only when a match is
                        // possible; e.g. a two-element set against a three-element set is false
                        // with no lookups.
                        result = set.size() == this.size() ? this.containsAll(set) : false;
                    } catch (NullPointerException e) {
                        result = false;
                    } catch (ClassCastException e) {
                        result = false;
                    }

                    return result;
                }

                return false;
            }

            return true;
        }
    }
}
