package unnamed;

/**
 * One app-op row of the Permission page: the app-op name (as appops takes it) and its label.
 */
public final class PermissionInfo {
    public final String key;
    public final String label;

    public PermissionInfo(String key, String label) {
        this.key = key;
        this.label = label;
    }
}
