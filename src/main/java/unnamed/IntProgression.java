/*
 * Describes an arithmetic int sequence from first by step, with last moved onto the final value
 * the steps actually reach, so iteration can stop on equality; IntProgressionIterator walks it.
 */
package unnamed;

import java.util.Iterator;

public abstract class IntProgression implements Iterable {
    public final int first;
    public final int last;
    public final int step;

    public IntProgression(int start, int end, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        } else if (step == Integer.MIN_VALUE) {
            throw new IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
        } else {
            this.first = start;
            if (step > 0) {
                if (start < end) {
                    // Java's % keeps the dividend's sign, so each remainder is moved into
                    // 0..step-1; working with remainders keeps every value within int range, where
                    // end - start could overflow.
                    int temp = end % step;
                    if (temp < 0) {
                        temp += step;
                    }

                    int temp2 = start % step;
                    if (temp2 < 0) {
                        temp2 += step;
                    }

                    int temp3 = (temp - temp2) % step;
                    if (temp3 < 0) {
                        temp3 += step;
                    }

                    // Example: 1 to 10 by 4 gives remainders 2 and 1, a difference of 1, so last
                    // is 9 and the values are 1, 5, 9.
                    end -= temp3;
                }
            } else if (step < 0) {
                if (start > end) {
                    int temp = -step;
                    int temp2 = start % temp;
                    if (temp2 < 0) {
                        temp2 += temp;
                    }

                    int temp3 = end % temp;
                    if (temp3 < 0) {
                        temp3 += temp;
                    }

                    int temp4 = (temp2 - temp3) % temp;
                    if (temp4 < 0) {
                        temp4 += temp;
                    }

                    // Example: 10 down to 2 by -3 gives remainders 1 and 2; the difference -1
                    // becomes 2, so last is 4 and the values are 10, 7, 4.
                    end += temp4;
                }
            } else {
                throw new IllegalArgumentException("Step is zero.");
            }

            this.last = end;
            this.step = step;
        }

    }

    @Override
    public final Iterator iterator() {
        return new IntProgressionIterator(this.first, this.last, this.step);
    }

}
