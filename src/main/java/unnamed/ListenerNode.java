package unnamed;

/**
 * A listener entry of a future; REMOVED marks a list that no longer takes listeners.
 */
public final class ListenerNode {
    public static final ListenerNode REMOVED = new ListenerNode();
}
