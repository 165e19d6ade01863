package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;

import com.galnelin.ncnn.OcrHttpService;

/**
 * Kind 11: OcrHttpService's memory notification refresh. Runs on the service's handler, re-posts
 * notification 9560 with a fresh buildNotification() and schedules itself again while the service
 * is running; onDestroy clears running and removes it from the handler.
 */
public final class MemoryNotificationTask implements Runnable {
    /** Time between two refreshes of the memory figures. */
    public static final long REFRESH_MS = 5000L;

    public final int kind;
    public final Object target;

    public MemoryNotificationTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        OcrHttpService service = (OcrHttpService) target;
        synchronized (service.lock) {
            if (!service.running) return;
            try {
                NotificationManager nm =
                        (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
                nm.notify(9560, service.buildNotification());
            } catch (Exception ignored) {
                // a failed refresh leaves the last notification; the next tick tries again
            }
        }
        Handler handler = service.handler;
        if (handler != null) handler.postDelayed(this, REFRESH_MS);
    }
}
