/*
 * On the STOP_SERVICE broadcast, records the user's stop, shuts OcrConfig down if it reports
 * running, then stops OcrHttpService.
 */
package com.galnelin.ncnn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import unnamed.OcrConfig;

public final class OcrServiceStopReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!"com.galnelin.ncnn.action.STOP_SERVICE".equals(action)) return;

        SharedPreferences.Editor editor =
                context.getSharedPreferences("ocr_config", Context.MODE_PRIVATE).edit();
        // The keepalive receiver reads this flag to skip restarts; apply writes it asynchronously.
        editor.putBoolean("user_stopped", true).apply();
        if (OcrConfig.running) {
            // Cleared before shutdown so the running flag no longer reports a live service while
            // shutdown proceeds.
            OcrConfig.running = false;
            OcrConfig.shutdown();
        }
        Intent svcIntent = new Intent(context, OcrHttpService.class);
        context.stopService(svcIntent);
    }
}
