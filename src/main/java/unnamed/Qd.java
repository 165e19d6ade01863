package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * Notification builder filled through fields: e title, f text, m (icon, flags), g content
 * intent, h priority. u2 applies them to this NotificationCompat.Builder and builds.
 */
public final class Qd extends NotificationCompat.Builder {
    public CharSequence e;
    public CharSequence f;
    public final Notification m = new Notification();
    public PendingIntent g;
    public int h;

    public Qd(Context context, String channelId) {
        super(context, channelId);
    }

    /** Cuts a text to the length a notification keeps. */
    public static CharSequence a(CharSequence text) {
        return limitCharSequenceLength(text);
    }

    /** Sets the given Notification.FLAG_* bits. */
    public final void b(int flags) {
        m.flags |= flags;
    }
}
