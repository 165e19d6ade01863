package unnamed;

/**
 * Shared solver state: every variable, indexed by its id.
 */
public final class SolverSystem {
    public SolverVariable[] variables = new SolverVariable[32];
}
