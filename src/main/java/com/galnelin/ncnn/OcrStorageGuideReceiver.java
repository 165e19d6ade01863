/*
 * Posts a high-priority, auto-cancelling notification whose tap opens the system's
 * all-files-access setting for this package. The channel is created before the builder names its
 * id, so the notification has a channel to land in. Any failure along the way is logged instead of
 * escaping the receiver.
 */
package com.galnelin.ncnn;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import unnamed.PlatformApi;

public class OcrStorageGuideReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            settingsIntent.setData(Uri.parse("package:com.galnelin.ncnn"));
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later;
            // FLAG_UPDATE_CURRENT refreshes an existing matching intent with request code 0
            // instead of creating another.
            int piFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            PendingIntent pi = PendingIntent.getActivity(context, 0, settingsIntent, piFlags);

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            PlatformApi.prepareChannel();
            // Creating a channel that already exists does not raise its importance, so repeated
            // broadcasts are harmless here.
            nm.createNotificationChannel(PlatformApi.newStorageGuideChannel());
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "ocr_storage_guide_channel");
            builder.setContentTitle("需要授权所有文件访问");
            builder.setContentText("点击进入设置页面开启。“允许管理所有文件”后完成授权。");
            builder.setSmallIcon(R.drawable.ic_ocr_notify);
            builder.setContentIntent(pi);
            builder.setAutoCancel(true);
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            Notification notification = builder.build();
            // The fixed id means a repeat broadcast replaces the earlier notification instead of
            // stacking a new one.
            nm.notify(31255, notification);
            Log.i("OcrStorageGuide", "storage guide notification posted (id=31255)");
        } catch (Throwable t) {
            Log.e("OcrStorageGuide", "post storage guide notification failed", t);
        }
    }
}
