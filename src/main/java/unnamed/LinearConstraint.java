package unnamed;

/**
 * One row of the solver: variable = the expression held in row.
 */
public final class LinearConstraint {
    public SolverVariable variable;
    public final SparseVariableRow row;

    public LinearConstraint(SolverSystem system) {
        this.row = new SparseVariableRow(this, system);
    }
}
