package unnamed

/**
 * Works as a LIFO stack: acquire returns the most recently released instance. Slots at index size
 * and above are always null.
 */
open class ObjectPool<T : Any> {
    @JvmField
    val items: Array<Any?>

    @JvmField
    var size = 0

    /**
     * Creates a pool with a maximum capacity of 256 elements.
     */
    constructor() : this(256)

    /**
     * Creates a pool with a given maximum capacity.
     * @param maxSize the maximum number of objects in the pool.
     */
    constructor(maxSize: Int) {
        if (maxSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        }
        items = arrayOfNulls(maxSize)
    }

    /**
     * @return an element from the pool if one is available, or null.
     */
    @Suppress("UNCHECKED_CAST")
    open fun acquire(): T? {
        if (size > 0) {
            val lastPooledIndex = size - 1
            val instance: T = items[lastPooledIndex] as T
            // Clears the slot so the pool keeps no reference to an instance it has handed out.
            items[lastPooledIndex] = null
            size--
            return instance
        }
        return null
    }

    /**
     * Adds an element to the pool while there's space.
     * @param instance the element to add.
     */
    open fun release(instance: T?) {
        // When the pool is full, the instance is dropped silently. Unlike releaseIfAbsent, this
        // adds duplicates without checking.
        if (size < items.size) {
            items[size++] = instance
        }
    }

    /**
     * Adds an element to the pool while there's space;
     * throws if it is already in the pool.
     * @param instance the element to add.
     */
    open fun releaseIfAbsent(instance: T): Boolean {
        // Linear identity scan (===) over the pooled items. A full pool returns false without
        // adding.
        for (i in 0 until size) {
            if (items[i] === instance) {
                throw IllegalStateException("Already in the pool!")
            }
        }
        if (size < items.size) {
            items[size++] = instance
            return true
        }
        return false
    }
}
