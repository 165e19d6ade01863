/*
 * Implements a resolvable future's atomic field operations with reflection-based field updaters:
 * two ordered writes on waiter nodes, and three compare-and-set loops on the future's waiter head,
 * listener head and value. Each updater comes from the caller and must target a field of the
 * object type its method passes in, because the raw types leave those casts unchecked until run
 * time.
 */
package unnamed;

import androidx.concurrent.futures.AbstractResolvableFuture;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class AtomicHelper extends AtomicHelperBase {
    public final AtomicReferenceFieldUpdater threadUpdater;
    public final AtomicReferenceFieldUpdater nextUpdater;
    public final AtomicReferenceFieldUpdater stateUpdater;
    public final AtomicReferenceFieldUpdater headUpdater;
    public final AtomicReferenceFieldUpdater valueUpdater;

    public AtomicHelper(AtomicReferenceFieldUpdater threadUpdater, AtomicReferenceFieldUpdater nextUpdater, AtomicReferenceFieldUpdater stateUpdater, AtomicReferenceFieldUpdater headUpdater, AtomicReferenceFieldUpdater valueUpdater){
        this.threadUpdater = threadUpdater;
        this.nextUpdater = nextUpdater;
        this.stateUpdater = stateUpdater;
        this.headUpdater = headUpdater;
        this.valueUpdater = valueUpdater;
    }

    @Override
    public final void putNext(WaiterNode node, WaiterNode next){
        // lazySet is an ordered write without a full fence, so other threads may see the new value
        // later than a plain volatile write would show it.
        nextUpdater.lazySet(node, next);
    }

    @Override
    public final void putThread(WaiterNode node, Thread thread){
        threadUpdater.lazySet(node, thread);
    }

    // each compare-and-set retries while the field still holds the expected value
    @Override
    public final boolean casListenersToRemoved(AbstractResolvableFuture node, ListenerNode cond){
        do{
            // Swaps in the REMOVED marker only while the head is still cond; a head that has moved
            // on ends the loop.
            if(headUpdater.compareAndSet(node, cond, ListenerNode.REMOVED)){
                return true;
            }
        } while(headUpdater.get(node) == cond);
        return false;
    }

    @Override
    public final boolean casValue(AbstractResolvableFuture node, Object cond, Object value){
        do{
            if(valueUpdater.compareAndSet(node, cond, value)){
                return true;
            }
        } while (valueUpdater.get(node) == cond);
        // false means another thread replaced the expected value first; the caller must decide
        // whether to retry against the new one.
        return false;
    }

    @Override
    public final boolean casWaiters(AbstractResolvableFuture node, WaiterNode cond, WaiterNode state){
        do{
            if(stateUpdater.compareAndSet(node, cond, state)){
                return true;
            }
        }while (stateUpdater.get(node) == cond);
        return false;
    }
}
