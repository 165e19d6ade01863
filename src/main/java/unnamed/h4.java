package unnamed;

import java.lang.reflect.Method;

/**
 * One lifecycle observer method found by reflection: a is its call type (0 no arguments, 1 the
 * owner, 2 the owner and the event), b the method itself.
 */
public final class h4 {
    public int a;
    public Method b;
}
