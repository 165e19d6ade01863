/*
 * Looks up hidden Activity fields and ActivityThread methods once, when the class loads, for
 * RecreateCallbacks to use. Each lookup catches every failure and leaves its handle null;
 * RecreateCallbacks wraps its use of them in a catch, so a null handle makes the stop simply not
 * queued.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Reflection handles for recreating an activity on API 26-27 (androidx.core's package-private
 * ActivityRecreator): the activity's token and main thread, ActivityThread's performStopActivity
 * in its three- and two-argument forms, and requestRelaunchActivity. A handle that cannot be found
 * stays null.
 */
public final class RecreateCompat {
    /**
     * Bound to the main looper, so a runnable posted from any thread runs on the UI thread.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final Field mainThreadField = field("mMainThread");
    public static final Field tokenField = field("mToken");
    public static final Method performStopWithReason = method("performStopActivity", IBinder.class, boolean.class, String.class);
    public static final Method performStopWithoutReason = method("performStopActivity", IBinder.class, boolean.class);
    /**
     * The nine-parameter relaunch signature is looked up only on API 26 and 27; on every other
     * level the handle is null and no lookup happens.
     */
    public static final Method relaunchMethod = Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1
            ? method("requestRelaunchActivity", IBinder.class, List.class, List.class, int.class, boolean.class,
                    Configuration.class, Configuration.class, boolean.class, boolean.class)
            : null;

    private RecreateCompat() {
    }

    /**
     * getDeclaredField searches Activity itself, not its superclasses, and setAccessible lets
     * private fields be read.
     */
    private static Field field(String name) {
        try {
            Field f = Activity.class.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * ActivityThread is loaded by name, and each method is matched on its exact parameter types,
     * so the two performStopActivity forms resolve separately.
     */
    private static Method method(String name, Class<?>... parameterTypes) {
        try {
            Method m = Class.forName("android.app.ActivityThread").getDeclaredMethod(name, parameterTypes);
            m.setAccessible(true);
            return m;
        } catch (Throwable t) {
            return null;
        }
    }
}
