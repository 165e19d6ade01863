package unnamed;

/**
 * Base of PlaceholderView. Nothing of the original base survives in the callers: it only gives an
 * accessible no-arg constructor.
 */
public abstract class ViewBase {
    public ViewBase() {
    }
}
