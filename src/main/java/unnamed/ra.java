package unnamed;

import androidx.concurrent.futures.AbstractResolvableFuture;

/**
 * Shared helper base: the profile format version keys read by AssetFileLoader, and the
 * atomic-update operations that AtomicHelper overrides.
 */
public class ra {
    /** Profile format versions, newest first: 015 (API 31-34), 010 (28-30), 009 (27), 005 (26), 001 (24-25). */
    public static final byte[] A = {48, 49, 53, 0};
    public static final byte[] B = {48, 49, 48, 0};
    public static final byte[] C = {48, 48, 57, 0};
    public static final byte[] D = {48, 48, 53, 0};
    public static final byte[] E = {48, 48, 49, 0};

    /** Ordered store of a waiter's next link; AtomicHelper does it through a field updater. */
    public void J(WaiterNode node, WaiterNode next) {
        throw new UnsupportedOperationException();
    }

    /** Ordered store of a waiter's thread. */
    public void K(WaiterNode node, Thread thread) {
        throw new UnsupportedOperationException();
    }

    /** Compare-and-set of a future's listener list. */
    public boolean e(AbstractResolvableFuture future, ListenerNode expect) {
        throw new UnsupportedOperationException();
    }

    /** Compare-and-set of a future's value. */
    public boolean f(AbstractResolvableFuture future, Object expect, Object update) {
        throw new UnsupportedOperationException();
    }

    /** Compare-and-set of a future's waiter list. */
    public boolean g(AbstractResolvableFuture future, WaiterNode expect, WaiterNode update) {
        throw new UnsupportedOperationException();
    }
}
