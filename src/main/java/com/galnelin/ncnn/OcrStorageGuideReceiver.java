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

import unnamed.PlatformApi;
import unnamed.Qd;
import unnamed.u2;

/**
 * Posts a notification that opens the all-files-access settings page for this package.
 */
public class OcrStorageGuideReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            settingsIntent.setData(Uri.parse("package:com.galnelin.ncnn"));
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_IMMUTABLE is required for PendingIntents from API 31. UPDATE_CURRENT replaces
            // the extras of a pending intent that already exists for request code 0.
            int piFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            PendingIntent pi = PendingIntent.getActivity(context, 0, settingsIntent, piFlags);

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            PlatformApi.prepareChannel();
            // Creating a channel whose id already exists does not duplicate it, so this runs on
            // every broadcast.
            nm.createNotificationChannel(PlatformApi.newStorageGuideChannel());
            Qd builder = new Qd(context, "ocr_storage_guide_channel");
            builder.e = Qd.a("需要授权所有文件访问");
            builder.f = Qd.a("点击进入设置页面开启。“允许管理所有文件”后完成授权。");
            builder.m.icon = R.drawable.ic_ocr_notify;
            builder.g = pi;
            builder.b(Notification.FLAG_AUTO_CANCEL);
            builder.h = 1;
            Notification notification = ((Notification.Builder) new u2(builder).a).build();
            // The id is fixed, so a repeat replaces the earlier notification instead of stacking a
            // second one.
            nm.notify(31255, notification);
            Log.i("OcrStorageGuide", "storage guide notification posted (id=31255)");
        } catch (Throwable t) {
            // Any failure is only logged, so the broadcast never throws.
            Log.e("OcrStorageGuide", "post storage guide notification failed", t);
        }
    }
}
