package unnamed;

import android.app.Application;

/**
 * Activity callbacks that watch one activity recreation; a is the token of the activity being
 * recreated, or null once handled. RecreateCallbacks holds the logic.
 */
public abstract class u0 implements Application.ActivityLifecycleCallbacks {
    public Object a;
}
