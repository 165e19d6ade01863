package unnamed;

/**
 * Receives the back gesture registered through BackCallbackCompat.
 */
public interface BackCallback {
    void onBackPressed();
}
