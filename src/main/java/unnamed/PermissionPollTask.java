package unnamed;

import android.os.SystemClock;

import com.galnelin.ncnn.WebPermissionActivity;

/**
 * Small posted tasks chosen by kind. Kind 17 is WebPermissionActivity's poll: every
 * pollIntervalMs it checks the permissions again until they are granted or timeoutMs has passed
 * since retryStartTime, when it reports false.
 */
public final class PermissionPollTask implements Runnable {
    public final int kind;
    public final Object target;

    public PermissionPollTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 17: {
                WebPermissionActivity activity = (WebPermissionActivity) this.target;
                if (activity.finished) return;
                if (SystemClock.elapsedRealtime() - activity.retryStartTime >= activity.timeoutMs) {
                    activity.reportResult("等待授权超时", false);
                    return;
                }
                // checkPermissions reports once everything is granted and opens the next settings
                // page when the overlay stage is done; it never posts again (retryScheduled stays set).
                activity.checkPermissions();
                if (!activity.finished) {
                    activity.mainHandler.postDelayed(this, activity.pollIntervalMs);
                }
                return;
            }
            default:
                return;
        }
    }
}
