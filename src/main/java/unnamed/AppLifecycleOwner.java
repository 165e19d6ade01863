/*
 * Process-wide LifecycleOwner singleton that counts started and resumed activities and drives a
 * LifecycleRegistry. When the resumed count rises from 0 to 1, it either sends ON_RESUME and
 * clears pendingResume, or removes any queued pauseTask from handler.
 */
package unnamed;

import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public final class AppLifecycleOwner implements LifecycleOwner {
    public static final AppLifecycleOwner instance = new AppLifecycleOwner();

    public int startedActivities;
    public int resumedActivities;
    public boolean pendingResume = true;
    public boolean pendingPause = true;
    /**
     * Must be assigned before a resume arrives with pendingResume false, because that path calls
     * removeCallbacks on it.
     */
    public Handler handler;
    public final LifecycleRegistry registry = new LifecycleRegistry(this);

    public final TaskRunnable3 pauseTask = new TaskRunnable3(12, this);

    public final ResumeTask resumeTask = new ResumeTask(25, this);

    // resumedActivities 首次变为 1 时：若 pendingResume 则分发 ON_RESUME，否则撤销尚未执行的 pauseTask
    public final void onActivityResumed() {
        if (++resumedActivities == 1) {
            if (pendingResume) {
                registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                pendingResume = false;
            } else {
                handler.removeCallbacks(pauseTask);
            }
        }
    }
    
    @Override
    public final LifecycleRegistry getLifecycle() {
        return registry;
    }
}
