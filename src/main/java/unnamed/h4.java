package unnamed;

import java.lang.reflect.Method;

/**
 * One lifecycle observer method found by reflection: a is its call type (0 no arguments, 1 the
 * owner, 2 the owner and the event), b the method itself, made accessible.
 */
public final class h4 {
    public final int a;
    public final Method b;

    public h4(int callType, Method method) {
        this.a = callType;
        this.b = method;
        method.setAccessible(true);
    }
}
