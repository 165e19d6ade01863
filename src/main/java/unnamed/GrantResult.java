package unnamed;

/**
 * Outcome of asking for an advanced channel: granted, refused by the user or su, or no channel
 * present at all.
 */
public enum GrantResult {
    GRANTED,
    DENIED,
    UNAVAILABLE
}
