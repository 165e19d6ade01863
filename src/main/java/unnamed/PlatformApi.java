package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

/**
 * API 26+ notification-channel and service-start calls, written once; OcrChannelSetup and
 * ServiceStarter hand on to these. Callers check the API level before calling.
 */
public final class PlatformApi {

    /** Channel of OcrHttpService's foreground notification (id 9560). */
    public static final String SERVICE_CHANNEL_ID = "ocr_service_channel_v2";
    /** Channel of OcrStorageGuideReceiver's notification. */
    public static final String STORAGE_GUIDE_CHANNEL_ID = "ocr_storage_guide_channel";
    /** Channel of ScreenDetectService's foreground notification. */
    public static final String LIVE_CHANNEL_ID = "ocr_live_detect";

    private PlatformApi() {}

    /** Nothing has to be set up before a channel is built on the API levels this app runs on. */
    public static void prepareChannel() {}

    public static NotificationChannel getServiceChannel(NotificationManager nm) {
        return nm.getNotificationChannel(SERVICE_CHANNEL_ID);
    }

    public static void deleteServiceChannel(NotificationManager nm) {
        nm.deleteNotificationChannel(SERVICE_CHANNEL_ID);
    }

    /** DEFAULT importance: OcrKeepAliveReceiver rebuilds a channel found below it. */
    public static NotificationChannel newServiceChannel() {
        return new NotificationChannel(SERVICE_CHANNEL_ID, "OCR 服务", NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static void configureDescription(NotificationChannel channel) {
        channel.setDescription("本地 HTTP OCR 服务的运行状态与内存占用");
    }

    public static void configureBadge(NotificationChannel channel) {
        channel.setShowBadge(false);
    }

    /** The notification is refreshed every few seconds, so it makes no sound and no vibration. */
    public static void configureExtras(NotificationChannel channel) {
        channel.setSound(null, null);
        channel.enableVibration(false);
    }

    /** HIGH importance, matching the notification's PRIORITY_HIGH. */
    public static NotificationChannel newStorageGuideChannel() {
        return new NotificationChannel(STORAGE_GUIDE_CHANNEL_ID, "存储权限引导", NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel newLiveChannel() {
        return new NotificationChannel(LIVE_CHANNEL_ID, "实时屏幕检测", NotificationManager.IMPORTANCE_LOW);
    }

    public static Notification.Builder newBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    public static void startForegroundService(Context context, Intent intent) {
        context.startForegroundService(intent);
    }
}
