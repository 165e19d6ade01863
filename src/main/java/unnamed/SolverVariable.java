package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A variable of the constraint solver. id indexes SolverSystem.variables; usageCount counts the
 * rows that hold it, and rows lists those rows (each added once).
 */
public final class SolverVariable {
    public int id = -1;
    public int usageCount = 0;
    public final List<LinearConstraint> rows = new ArrayList<>();

    public void addToRow(LinearConstraint row) {
        if (!rows.contains(row)) {
            rows.add(row);
        }
    }

    public void removeFromRow(LinearConstraint row) {
        rows.remove(row);
    }

    @Override
    public String toString() {
        return "" + id;
    }
}
