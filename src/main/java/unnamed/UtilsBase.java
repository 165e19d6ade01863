package unnamed;

/**
 * Abstract subclass of Intrinsics that adds no members of its own.
 */
public abstract class UtilsBase extends Intrinsics {
}
