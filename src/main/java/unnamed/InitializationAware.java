package unnamed;

/**
 * A host that can be asked to make sure it is set up.
 */
public interface InitializationAware {
    void ensureInitialized();
}
