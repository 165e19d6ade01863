package unnamed;

/**
 * A menu item whose action view a presenter can expand or collapse.
 */
public interface Uc {
}
