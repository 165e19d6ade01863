package unnamed;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

import com.galnelin.ncnn.ScreenDetectService;

/** startForeground with a foreground-service type (API 29+; callers check the level). */
public final class ForegroundStarter {

    private ForegroundStarter() {}

    /** OcrHttpService: notification 9560, the dataSync type its manifest entry declares. */
    public static void start(Service service, Notification notification) {
        service.startForeground(9560, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
    }

    /** ScreenDetectService: its notification id, with the type chosen for the capture source. */
    public static void startTyped(Service service, Notification notification, int fgsType) {
        service.startForeground(ScreenDetectService.NOTIF_ID, notification, fgsType);
    }
}
