package unnamed;

/**
 * Abstract class that adds no members of its own.
 */
public abstract class UtilsBase {
}
