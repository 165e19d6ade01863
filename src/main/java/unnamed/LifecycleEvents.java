package unnamed;

import androidx.lifecycle.Lifecycle;

public final class LifecycleEvents {
    /* Event that moves up into the given state, or null for states that have none. */
    public static Lifecycle.Event toLifecycleEvent(Lifecycle.State lifecycleState) {
        // Relies on the declaration order of Lifecycle.State (DESTROYED, INITIALIZED, CREATED,
        // STARTED, RESUMED), shifted so CREATED is 1. Ordinal 0 and below yield null.
        int ordinal = lifecycleState.ordinal() - 1;
        if (ordinal == 1) {
            return Lifecycle.Event.ON_CREATE;
        }
        if (ordinal == 2) {
            return Lifecycle.Event.ON_START;
        }
        if (ordinal == 3) {
            return Lifecycle.Event.ON_RESUME;
        }
        return null;
    }
}
