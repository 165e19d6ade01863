/*
 * Base class holding a LinkedHashMap, which iterates its entries in insertion order.
 */
package unnamed;

import java.util.LinkedHashMap;

public abstract class OrderedRegistry {
    public final LinkedHashMap entries = new LinkedHashMap();
}
