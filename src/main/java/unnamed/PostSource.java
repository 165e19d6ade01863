package unnamed;

/**
 * Listener registered with a HostActivity for activity results.
 */
public interface PostSource {
}
