/*
 * Groups reflective observer methods by lifecycle event and calls them. The constructor inverts a
 * map from method reference to event into event-to-list lists. invokeSubscribers then walks one
 * such list from last to first, calling each method on the given receiver with the argument shape
 * its callType selects.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public final class SubscriberRegistry {

    /**
     * Holds the map passed to the constructor itself, keyed by MethodReference with
     * Lifecycle.Event values.
     */
    public final Map subscriberEventTypes;

    /**
     * Built once in the constructor; every list it holds has at least one reference.
     */
    public final HashMap subscribersByEventType;

    public SubscriberRegistry(HashMap map) {
        this.subscriberEventTypes = map;
        HashMap hashMap = new HashMap();
        this.subscribersByEventType = hashMap;
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            Lifecycle.Event event = (Lifecycle.Event) entry.getValue();
            // Example: methods a and b on ON_START and c on ON_STOP give ON_START to [a, b] and
            // ON_STOP to [c], in the map's iteration order.
            List list = (List) hashMap.get(event);
            if (list == null) {
                list = new ArrayList();
                hashMap.put(event, list);
            }
            list.add((MethodReference) entry.getKey());
        }
    }

    public static void invokeSubscribers(List list, LifecycleOwner lifecycleOwner, Lifecycle.Event lifecycleEvent, Object obj) {
        // A null list, as from looking up an event no method is mapped to, makes the call do
        // nothing.
        if (list != null) {
            // Runs from the end, so the last method added for an event is called first.
            for (int size = list.size() - 1; size >= 0; size--) {
                MethodReference reference = (MethodReference) list.get(size);
                try {
                    int i = reference.callType;
                    Method method = reference.method;
                    // callType picks the call shape: 0 passes no arguments, 1 the owner, 2 the owner
                    // and the event. Any other value calls nothing.
                    if (i != 0 && i != 1) {
                        if (i == 2) {
                            method.invoke(obj, lifecycleOwner, lifecycleEvent);
                        }
                    } else if (i != 0) {
                        method.invoke(obj, lifecycleOwner);
                    } else {
                        // A null argument array is treated by reflection as an empty argument
                        // list.
                        method.invoke(obj, null);
                    }
                } catch (InvocationTargetException e) {
                    // The observer's own exception is rethrown as the cause, which ends the loop,
                    // so methods at lower indexes are not called.
                    throw new RuntimeException("Failed to call observer method", e.getCause());
                } catch (IllegalAccessException e2) {
                    throw new RuntimeException(e2);
                }
            }
        }
    }
}
