package unnamed;

import java.lang.reflect.Method;

/**
 * One lifecycle observer method found by reflection: callType is how it is called (0 no arguments,
 * 1 the owner, 2 the owner and the event), method the method itself.
 */
public final class MethodReference {
    public int callType;
    public Method method;
}
