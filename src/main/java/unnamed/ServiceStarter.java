/*
 * Forwards each call to PlatformApi so that live-detection code can use its own names. The builder
 * is always tied to PlatformApi.LIVE_CHANNEL_ID.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;
import android.content.Intent;

/** The live-detection side's names for PlatformApi's calls (API 26+). */
public final class ServiceStarter {

    /**
     * The class holds only static methods, and the private constructor prevents instances.
     */
    private ServiceStarter() {}

    public static void startForegroundService(Context context, Intent intent) {
        PlatformApi.startForegroundService(context, intent);
    }

    /** The same call as startForegroundService. */
    public static void startForeground(Context context, Intent intent) {
        // This delegates exactly like startForegroundService, so the two calls can be used
        // interchangeably.
        PlatformApi.startForegroundService(context, intent);
    }

    public static void prepareChannel() {
        PlatformApi.prepareChannel();
    }

    public static NotificationChannel createChannel() {
        return PlatformApi.newLiveChannel();
    }

    public static Notification.Builder newBuilder(Context context) {
        return PlatformApi.newBuilder(context, PlatformApi.LIVE_CHANNEL_ID);
    }
}
