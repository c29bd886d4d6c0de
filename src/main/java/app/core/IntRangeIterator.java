/*
 * Walks an int progression from first toward last by step, returning last itself as the final
 * value; last must be reachable from first by whole steps.
 */
package app.core;

import java.util.NoSuchElementException;

public final class IntRangeIterator extends IntIteratorBase {

    public final int step;
    public boolean hasNext;
    public int next;
    public final int end;

    @Override
    public final boolean hasNext() {
        return this.hasNext;
    }

    @Override
    public final int nextInt() {
        int value = this.next;
        // Reaching end marks the range exhausted instead of stepping, so the final value is
        // returned once and a later call throws. E.g. (1, 3, 1) yields 1, 2, 3.
        if (value == this.end) {
            if (!this.hasNext) {
                throw new NoSuchElementException();
            } else {
                this.hasNext = false;
            }
        } else {
            this.next += this.step;
        }

        return value;
    }

    public IntRangeIterator(int first, int last, int step) {

        this.step = step;
        this.end = last;
        // An empty range, e.g. first 5, last 1, step 1, starts exhausted with next set to last.
        this.hasNext = this.step > 0 ? first <= last : first >= last;
        this.next = this.hasNext ? first : last;
    }
}
