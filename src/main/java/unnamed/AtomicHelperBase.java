package unnamed;

import androidx.concurrent.futures.AbstractResolvableFuture;

/**
 * The atomic-update operations on a future's value, listener list and waiter list, and on waiter
 * nodes, that AtomicHelper implements.
 */
public abstract class AtomicHelperBase {
    /** Ordered store of a waiter's next link; AtomicHelper does it through a field updater. */
    public abstract void putNext(WaiterNode node, WaiterNode next);

    /** Ordered store of a waiter's thread. */
    public abstract void putThread(WaiterNode node, Thread thread);

    /** Compare-and-set of a future's listener list to ListenerNode.REMOVED. */
    public abstract boolean casListenersToRemoved(AbstractResolvableFuture future, ListenerNode expect);

    /** Compare-and-set of a future's value. */
    public abstract boolean casValue(AbstractResolvableFuture future, Object expect, Object update);

    /** Compare-and-set of a future's waiter list. */
    public abstract boolean casWaiters(AbstractResolvableFuture future, WaiterNode expect, WaiterNode update);
}
