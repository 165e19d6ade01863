package unnamed;

import android.app.NotificationChannel;

/** OcrHttpService's steps for its service channel; the channel itself is built by PlatformApi. */
public final class OcrChannelSetup {

    private OcrChannelSetup() {}

    public static void prepare() {
        PlatformApi.prepareChannel();
    }

    public static NotificationChannel create() {
        return PlatformApi.newServiceChannel();
    }

    public static void configure(NotificationChannel channel) {
        PlatformApi.configureDescription(channel);
    }

    public static void applyOptions(NotificationChannel channel) {
        PlatformApi.configureBadge(channel);
        PlatformApi.configureExtras(channel);
    }
}
