/*
 * Stores one constraint row of a linear solver sparsely: each coefficient takes a slot in three
 * parallel arrays, and nextIndices chains the used slots from head in ascending variable-id order.
 * add and put insert or update entries, remove unlinks them, and the read, scale and print methods
 * walk the chain from head, stopping after size nodes. add, put and remove also adjust the
 * variable's usageCount and call addToRow, or removeFromRow when capped is true. Free slots are
 * found through tail and full, or by scanning for ids marked -1, and the arrays double when none
 * is left.
 */
package unnamed;

import java.util.Arrays;

/* Coefficients of one row, kept as a list sorted by variable id and linked through parallel arrays. */
public final class SparseVariableRow
{
    /**
     * Number of linked entries; every walk stops after size steps even if the chain runs longer.
     */
    public int size = 0;
    /**
     * Kept equal to the array length and doubled together with the arrays.
     */
    public int capacity = 8;
    /**
     * Variable id per slot; a slot freed by remove is set to -1 so the free-slot scan can find it.
     */
    public int[] variables = new int[8];
    /**
     * Slot of the next entry in id order, or -1 at the end of the chain.
     */
    public int[] nextIndices = new int[8];
    public float[] values = new float[8];
    /**
     * Slot of the first entry, or -1 when the row is empty.
     */
    public int head = -1;
    /**
     * While full is false, tail is the highest slot handed out so far, so the next new entry goes
     * to tail + 1; once full, remove and cancellation point it at the slot they free.
     */
    public int tail = -1;
    public boolean full = false;
    public final LinearConstraint owner;
    public final SolverSystem system;

    public SparseVariableRow(LinearConstraint owner, SolverSystem system) {
        this.owner = owner;
        this.system = system;
    }

    /* Adds value to the variable's coefficient; the entry is dropped once the sum gets close to zero. */
    public final void add(SolverVariable var, float value, boolean capped) {
        // Values within 0.001 of zero count as no change, so adding 0.0005 leaves the row
        // untouched.
        if (value > -0.001f && value < 0.001f) {
            return;
        }
        // An empty row puts its entry in slot 0 as a one-node chain.
        if (head == -1) {
            head = 0;
            values[0] = value;
            variables[0] = var.id;
            nextIndices[0] = -1;
            var.usageCount++;
            var.addToRow(owner);
            size++;
            if (!full) {
                tail++;
                if (tail >= variables.length) {
                    full = true;
                    tail = variables.length - 1;
                }
            }
        } else {
            boolean found = false;
            int prevNodeIndex = -1;
            int nodeIndex = head;
            int count = 0;
            // The walk records in prevNodeIndex the last node whose id is below the new id, so a
            // new entry can be linked right after it and the chain stays sorted.
            while (nodeIndex != -1 && count < size) {
                if (variables[nodeIndex] == var.id) {
                    found = true;
                    break;
                }
                if (variables[nodeIndex] < var.id) {
                    prevNodeIndex = nodeIndex;
                }
                nodeIndex = nextIndices[nodeIndex];
                count++;
            }
            if (found) {
                values[nodeIndex] = values[nodeIndex] + value;
                // Cancellation uses the same 0.001 band. Example: a row holding 0.5 for a variable
                // that receives add(var, -0.5) sums to 0 and the entry is unlinked; the variable
                // is told to drop this row only when capped is true.
                if (values[nodeIndex] > -0.001f && values[nodeIndex] < 0.001f) {
                    values[nodeIndex] = 0.0f;
                }
                if (values[nodeIndex] == 0.0f) {
                    if (nodeIndex == head) {
                        head = nextIndices[nodeIndex];
                    } else {
                        nextIndices[prevNodeIndex] = nextIndices[nodeIndex];
                    }
                    if (capped) {
                        var.removeFromRow(owner);
                    }
                    if (full) {
                        tail = nodeIndex;
                    }
                    var.usageCount--;
                    size--;
                }
            } else {
                // Slot choice: tail + 1 while not full; when full, the slot at tail if its id is
                // -1; otherwise the first slot holding -1 if size shows room; otherwise the arrays
                // grow.
                int onlyGoodPosition = tail + 1;
                if (full) {
                    if (variables[tail] != -1) {
                        onlyGoodPosition = variables.length;
                    } else {
                        onlyGoodPosition = tail;
                    }
                }
                if (onlyGoodPosition >= variables.length && size < variables.length) {
                    for (int i = 0; i < variables.length; i++) {
                        if (variables[i] == -1) {
                            onlyGoodPosition = i;
                            break;
                        }
                    }
                }
                // Growth doubles capacity and writes to the first new slot, the old length;
                // Arrays.copyOf zero-fills the rest, so those slots are later reached through tail
                // rather than through the -1 scan.
                if (onlyGoodPosition >= variables.length) {
                    onlyGoodPosition = variables.length;
                    capacity *= 2;
                    full = false;
                    tail = onlyGoodPosition - 1;
                    values = Arrays.copyOf(values, capacity);
                    variables = Arrays.copyOf(variables, capacity);
                    nextIndices = Arrays.copyOf(nextIndices, capacity);
                }
                variables[onlyGoodPosition] = var.id;
                values[onlyGoodPosition] = value;
                // Linking after prevNodeIndex keeps the ascending order; with no smaller id the
                // entry becomes the new head.
                if (prevNodeIndex != -1) {
                    nextIndices[onlyGoodPosition] = nextIndices[prevNodeIndex];
                    nextIndices[prevNodeIndex] = onlyGoodPosition;
                } else {
                    nextIndices[onlyGoodPosition] = head;
                    head = onlyGoodPosition;
                }
                var.usageCount++;
                var.addToRow(owner);
                size++;
                if (!full) {
                    tail++;
                }
                if (tail >= variables.length) {
                    tail = variables.length - 1;
                    full = true;
                }
            }
        }
    }

    /**
     * Tells each linked variable to drop this row, then resets the indexes; the arrays keep their
     * old contents and are overwritten from slot 0 by the next inserts.
     */
    public final void clear() {
        int nodeIndex = head;
        int count = 0;
        while (nodeIndex != -1 && count < size) {
            // Ids index directly into the system's variable array; a null there is skipped.
            SolverVariable var = ((SolverVariable[]) system.variables)[variables[nodeIndex]];
            if (var != null) {
                var.removeFromRow(owner);
            }
            nodeIndex = nextIndices[nodeIndex];
            count++;
        }
        head = -1;
        tail = -1;
        full = false;
        size = 0;
    }

    public final boolean contains(SolverVariable var) {
        boolean found = false;
        if (head == -1) {
            return false;
        }
        int nodeIndex = head;
        int count = 0;
        while (nodeIndex != -1 && count < size) {
            if (variables[nodeIndex] == var.id) {
                found = true;
                break;
            }
            nodeIndex = nextIndices[nodeIndex];
            count++;
        }
        return found;
    }

    /**
     * Divides in float, so a value of 0 gives infinities or NaN instead of throwing.
     */
    public final void divide(float value) {
        int nodeIndex = head;
        int count = 0;
        while (nodeIndex != -1 && count < size) {
            values[nodeIndex] = values[nodeIndex] / value;
            nodeIndex = nextIndices[nodeIndex];
            count++;
        }
    }

    /**
     * Returns 0 when the variable is not in the row.
     */
    public final float get(SolverVariable var) {
        float value = 0.0f;
        int nodeIndex = head;
        int count = 0;
        while (nodeIndex != -1 && count < size) {
            if (variables[nodeIndex] == var.id) {
                value = values[nodeIndex];
                break;
            }
            nodeIndex = nextIndices[nodeIndex];
            count++;
        }
        return value;
    }

    public final int getSize() {
        return size;
    }

    /**
     * index counts positions along the chain, which is ascending id order, not slot numbers; an
     * index at or beyond size gives null. Each call walks from head.
     */
    public final SolverVariable getVariable(int index) {
        SolverVariable var = null;
        int nodeIndex = head;
        int count = 0;
        while (nodeIndex != -1 && count < size) {
            if (count == index) {
                var = ((SolverVariable[]) system.variables)[variables[nodeIndex]];
                break;
            }
            nodeIndex = nextIndices[nodeIndex];
            count++;
        }
        return var;
    }

    /**
     * Same positional walk as getVariable; an out-of-range index gives 0.
     */
    public final float getValueAt(int index) {
        float value = 0.0f;
        int nodeIndex = head;
        int count = 0;
        while (nodeIndex != -1 && count < size) {
            if (count == index) {
                value = values[nodeIndex];
                break;
            }
            nodeIndex = nextIndices[nodeIndex];
            count++;
        }
        return value;
    }

    public final void negate() {
        int nodeIndex = head;
        int count = 0;
        while (nodeIndex != -1 && count < size) {
            values[nodeIndex] = values[nodeIndex] * -1.0f;
            nodeIndex = nextIndices[nodeIndex];
            count++;
        }
    }

    /**
     * Sets the coefficient outright instead of summing; only an exact 0 removes the entry, always
     * with capped true, while small nonzero values are stored as they are.
     */
    public final void put(SolverVariable var, float value) {
        if (value == 0.0f) {
            remove(var, true);
            return;
        }
        if (head == -1) {
            head = 0;
            values[0] = value;
            variables[0] = var.id;
            nextIndices[0] = -1;
            var.usageCount++;
            var.addToRow(owner);
            size++;
            if (!full) {
                tail++;
                if (tail >= variables.length) {
                    full = true;
                    tail = variables.length - 1;
                }
            }
        } else {
            boolean found = false;
            int prevNodeIndex = -1;
            int nodeIndex = head;
            int count = 0;
            while (nodeIndex != -1 && count < size) {
                if (variables[nodeIndex] == var.id) {
                    found = true;
                    break;
                }
                if (variables[nodeIndex] < var.id) {
                    prevNodeIndex = nodeIndex;
                }
                nodeIndex = nextIndices[nodeIndex];
                count++;
            }
            if (found) {
                // An existing entry is overwritten in place, so its link and usageCount stay
                // unchanged.
                values[nodeIndex] = value;
            } else {
                int onlyGoodPosition = tail + 1;
                if (full) {
                    if (variables[tail] != -1) {
                        onlyGoodPosition = variables.length;
                    } else {
                        onlyGoodPosition = tail;
                    }
                }
                if (onlyGoodPosition >= variables.length && size < variables.length) {
                    for (int i = 0; i < variables.length; i++) {
                        if (variables[i] == -1) {
                            onlyGoodPosition = i;
                            break;
                        }
                    }
                }
                if (onlyGoodPosition >= variables.length) {
                    onlyGoodPosition = variables.length;
                    capacity *= 2;
                    full = false;
                    tail = onlyGoodPosition - 1;
                    values = Arrays.copyOf(values, capacity);
                    variables = Arrays.copyOf(variables, capacity);
                    nextIndices = Arrays.copyOf(nextIndices, capacity);
                }
                variables[onlyGoodPosition] = var.id;
                values[onlyGoodPosition] = value;
                if (prevNodeIndex != -1) {
                    nextIndices[onlyGoodPosition] = nextIndices[prevNodeIndex];
                    nextIndices[prevNodeIndex] = onlyGoodPosition;
                } else {
                    nextIndices[onlyGoodPosition] = head;
                    head = onlyGoodPosition;
                }
                var.usageCount++;
                var.addToRow(owner);
                size++;
                if (!full) {
                    tail++;
                }
                // Unlike add, put also marks the row full as soon as size reaches the array
                // length.
                if (size >= variables.length) {
                    full = true;
                }
                if (tail >= variables.length) {
                    full = true;
                    tail = variables.length - 1;
                }
            }
        }
    }

    /**
     * Returns the removed coefficient, or 0 when the variable is absent or the row is empty.
     */
    public final float remove(SolverVariable var, boolean capped) {
        float value = 0.0f;
        if (head == -1) {
            return 0.0f;
        }
        int prevNodeIndex = -1;
        int nodeIndex = head;
        for (int count = 0; nodeIndex != -1 && count < size; count++) {
            if (variables[nodeIndex] == var.id) {
                if (nodeIndex == head) {
                    head = nextIndices[nodeIndex];
                } else {
                    nextIndices[prevNodeIndex] = nextIndices[nodeIndex];
                }
                if (capped) {
                    var.removeFromRow(owner);
                }
                var.usageCount--;
                size--;
                // Marking the slot -1 lets the free-slot search in add and put reuse it; when
                // full, tail is pointed at it so the next insert takes it directly.
                variables[nodeIndex] = -1;
                if (full) {
                    tail = nodeIndex;
                }
                value = values[nodeIndex];
                break;
            }
            prevNodeIndex = nodeIndex;
            nodeIndex = nextIndices[nodeIndex];
        }
        return value;
    }

    /**
     * Substitutes row into this one: the coefficient c of row.variable is taken out and c times
     * each entry of row.row is summed in through add. Example: this = 2a + 3x, row.variable = x,
     * row.row = b - 2d gives 2a + 3b - 6d and returns 3.
     */
    public final float addRow(LinearConstraint row, boolean capped) {
        float value = get(row.variable);
        remove(row.variable, capped);
        SparseVariableRow linearRow = row.row;
        int linearSize = linearRow.getSize();
        // getVariable and get each walk from head, so this loop takes time quadratic in the other
        // row's size.
        for (int i = 0; i < linearSize; i++) {
            SolverVariable var = linearRow.getVariable(i);
            float value2 = linearRow.get(var);
            add(var, value * value2, capped);
        }
        return value;
    }

    /**
     * Lists entries in chain order as " -> value : variable" segments, starting from an empty
     * string.
     */
    @Override
    public final String toString() {
        String result = "";
        int nodeIndex = head;
        int count = 0;
        while (nodeIndex != -1 && count < size) {
            result = StringConcat.concat(result, " -> ");
            result = result + values[nodeIndex] + " : ";
            result = result + ((SolverVariable[]) system.variables)[variables[nodeIndex]];
            nodeIndex = nextIndices[nodeIndex];
            count++;
        }
        return result;
    }
}
