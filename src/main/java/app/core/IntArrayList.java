/*
 * Growable int buffer behind Cursor, where size counts valid entries and values may be longer.
 */
package app.core;

import java.util.Arrays;

public final class IntArrayList extends Cursor {
    public int[] values;
    public int size;

    /**
     * Returns a copy of the first size entries, so callers cannot change the backing array.
     */
    @Override
    public final Object getCurrent() {
        int[] copy = Arrays.copyOf(this.values, this.size);
        return copy;
    }

    /**
     * Only grows capacity, never shrinks it or changes size. From length 4, position 5 gives
     * max(8, 5) = 8 and position 20 gives 20.
     */
    @Override
    public final void setPosition(int i) {
        int[] array = this.values;
        if (array.length < i) {
            // Grow to at least double the current length
            int doubled = array.length * 2;
            int[] copy = Arrays.copyOf(array, i < doubled ? doubled : i);
            this.values = copy;
        }
    }

    @Override
    public final int getPosition() {
        return this.size;
    }
}
