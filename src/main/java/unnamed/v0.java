package unnamed;

import java.lang.reflect.Method;

/**
 * The two performStopActivity handles of RecreateCompat under the names TaskRunnable2 uses: d takes
 * three arguments, e two.
 */
public final class v0 {
    public static final Method d = RecreateCompat.primaryField;
    public static final Method e = RecreateCompat.fallbackField;

    private v0() {
    }
}
