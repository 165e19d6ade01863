package unnamed;

/**
 * Listener registered with a HostActivity for context events.
 */
public interface ContextListener {
}
