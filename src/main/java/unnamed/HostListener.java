package unnamed;

/**
 * Listener registered with a HostActivity for menu, permission, configuration and result events.
 */
public interface HostListener {
}
