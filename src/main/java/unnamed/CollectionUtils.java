package unnamed;

import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Collection helpers of the Kotlin standard library, for the Java callers.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** A new list of the elements in the comparator's order; the sort is stable. */
    public static <T> List<T> sortedWith(Iterable<? extends T> elements, Comparator<? super T> comparator) {
        return CollectionsKt.sortedWith(elements, comparator);
    }
}
