package unnamed;

public final class LifecycleEvents {
    /* Event that moves up into the given state, or null for states that have none. */
    public static LifecycleEvent toLifecycleEvent(LifecycleState lifecycleState) {
        // Relies on the declaration order of LifecycleState. Ordinal 0 and anything past 3 yield
        // null.
        int ordinal = lifecycleState.ordinal();
        if (ordinal == 1) {
            return LifecycleEvent.ON_CREATE;
        }
        if (ordinal == 2) {
            return LifecycleEvent.ON_START;
        }
        if (ordinal == 3) {
            return LifecycleEvent.ON_RESUME;
        }
        return null;
    }
}
