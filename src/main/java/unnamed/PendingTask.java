package unnamed;

/**
 * A runnable waiting for the next animation frame (TaskRunnable3 kind 4 runs it, then clears it).
 */
public final class PendingTask {
    public Runnable pending;
}
