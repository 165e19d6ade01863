/*
 * Walks a progression by adding step until the value equals end, with hasRemaining tracking
 * whether that final value has been returned yet.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IntProgressionIterator implements Iterator {
    public final int step;
    public final int end;
    public boolean hasRemaining;
    public int current;

    public IntProgressionIterator(int start, int end, int step) {
        this.step = step;
        this.end = end;
        boolean flag;
        if (step > 0) {
            if (start <= end) {
                flag = true;
            } else {
                flag = false;
            }
        } else if (start >= end) {
            flag = true;
        } else {
            flag = false;
        }

        this.hasRemaining = flag;
        // An empty progression parks current at end with hasRemaining false, so the first nextInt
        // throws.
        this.current = !flag ? end : start;
    }

    public final int nextInt() {
        int value = this.current;
        // Stopping on equality never computes end + step, so a last value of Integer.MAX_VALUE
        // does not overflow; end must be start plus a whole number of steps, or current passes it.
        if (value == this.end) {
            if (this.hasRemaining) {
                this.hasRemaining = false;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            this.current = value + this.step;
        }

        return value;
    }

    @Override
    public final boolean hasNext() {
        return this.hasRemaining;
    }

    @Override
    public final Object next() {
        return this.nextInt();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
