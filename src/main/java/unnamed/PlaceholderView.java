/*
 * Empty final subclass of ViewBase that adds no members or behavior.
 */
package unnamed;

public final class PlaceholderView extends ViewBase {
}
