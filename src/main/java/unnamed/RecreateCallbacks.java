package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Watches one activity while it is recreated on API 26-27. When the old instance is destroyed
 * without having started again and then pauses, its stop is run at the front of the main queue
 * (TaskRunnable2 kind 3), because the platform would otherwise skip it.
 */
public final class RecreateCallbacks implements Application.ActivityLifecycleCallbacks {
    // Token of the activity being recreated, or null once handled
    public Object currentlyRecreatingToken;
    public Activity activity;
    public final int recreatingHashCode;
    public boolean started;
    public boolean destroyed;
    public boolean stopQueued;

    public RecreateCallbacks(Activity activity) {
        this.activity = activity;
        this.recreatingHashCode = activity.hashCode();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (this.activity == activity) {
            started = true;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (destroyed && !stopQueued && !started && queueStop(activity)) {
            stopQueued = true;
            currentlyRecreatingToken = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (this.activity == activity) {
            this.activity = null;
            destroyed = true;
        }
    }

    private boolean queueStop(Activity activity) {
        try {
            Object token = RecreateCompat.tokenField.get(activity);
            if (token != currentlyRecreatingToken || activity.hashCode() != recreatingHashCode) {
                return false;
            }
            Object mainThread = RecreateCompat.mainThreadField.get(activity);
            RecreateCompat.handler.postAtFrontOfQueue(new TaskRunnable2(mainThread, token, 3, false));
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
