/*
 * On any broadcast that carries an action, repairs the service notification channel and then
 * restarts OcrHttpService if needed. A channel that is absent or below default importance is
 * deleted and rebuilt through PlatformApi. The restart is skipped when the user_stopped flag in
 * ocr_config is set, or when the service already shows up among running services. The channel
 * repair and the service start are each wrapped, so failures are logged and never leave the
 * receiver.
 */
package com.galnelin.ncnn;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.List;

import unnamed.PlatformApi;

public class OcrKeepAliveReceiver extends BroadcastReceiver {

    private static final String TAG = "OcrKeepAlive";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        // A null intent or an action-less intent ends here, before any channel or service work.
        if (action == null) return;
        Log.d(TAG, "keepalive trigger: " + action);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                NotificationManager nm =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (nm != null) {
                    NotificationChannel ch = PlatformApi.getServiceChannel(nm);
                    // For example a LOW channel (2) is below DEFAULT (3) and gets rebuilt; it is
                    // deleted first because recreating a channel with the same id cannot raise the
                    // importance of the existing one.
                    if (ch == null || ch.getImportance() < NotificationManager.IMPORTANCE_DEFAULT) {
                        PlatformApi.deleteServiceChannel(nm);

                        PlatformApi.prepareChannel();
                        NotificationChannel newCh = PlatformApi.newServiceChannel();
                        PlatformApi.configureDescription(newCh);
                        PlatformApi.configureBadge(newCh);
                        PlatformApi.configureExtras(newCh);
                        nm.createNotificationChannel(newCh);
                        Log.d(TAG, "channel promoted to DEFAULT");
                    }
                }
            } catch (Throwable t) {
                Log.e(TAG, "ensureChannel failed: " + t.getMessage());
            }
        }

        // This flag is written by OcrServiceStopReceiver, so a user stop is honored by every later
        // keepalive trigger until something clears it.
        if (context.getSharedPreferences("ocr_config", Context.MODE_PRIVATE).getBoolean("user_stopped", false)) {
            Log.d(TAG, "user stopped, keepalive skip");
            return;
        }
        // Prevents a second start request while the service is already up.
        boolean running = isServiceRunning(context);
        if (running) {
            Log.d(TAG, "service already running, skip");
            return;
        }
        try {
            Intent svc = new Intent();
            svc.setClassName("com.galnelin.ncnn", "com.galnelin.ncnn.OcrHttpService");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PlatformApi.startForegroundService(context, svc);
            } else {
                context.startService(svc);
            }
            Log.d(TAG, "keepalive startForegroundService done");
        } catch (Throwable t) {
            // Any failure of the first attempt gets one more try through PlatformApi with a fresh
            // intent; a second failure is only logged.
            try {
                Intent svc2 = new Intent();
                svc2.setClassName("com.galnelin.ncnn", "com.galnelin.ncnn.OcrHttpService");
                PlatformApi.startForegroundService(context, svc2);
                Log.d(TAG, "keepalive fallback via startForegroundService");
            } catch (Throwable t2) {
                Log.e(TAG, "keepalive fallback failed: " + t2.getMessage());
            }
        }
    }

    /**
     * Reports true only when a running service's class name equals OcrHttpService; a null
     * ActivityManager or any exception counts as not running.
     */
    private boolean isServiceRunning(Context context) {
        try {
            ActivityManager am =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) return false;
            // Scans at most 200 entries; on Android 8 and later this call returns only the
            // caller's own services, which is enough for this check.
            List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(200);
            for (ActivityManager.RunningServiceInfo info : list) {
                if ("com.galnelin.ncnn.OcrHttpService".equals(info.service.getClassName())) {
                    return true;
                }
            }
        } catch (Throwable t) {
            // treated as not running
        }
        return false;
    }
}
