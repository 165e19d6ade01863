package unnamed;

import android.app.Notification;

/**
 * Applies a Qd's fields to its builder; a is the platform Notification.Builder of the result.
 */
public final class u2 {
    public final Notification.Builder a;

    public u2(Qd builder) {
        builder.setContentTitle(builder.e);
        builder.setContentText(builder.f);
        builder.setSmallIcon(builder.m.icon);
        builder.setContentIntent(builder.g);
        builder.setPriority(builder.h);
        builder.setAutoCancel((builder.m.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        this.a = Notification.Builder.recoverBuilder(builder.mContext, builder.build());
    }
}
