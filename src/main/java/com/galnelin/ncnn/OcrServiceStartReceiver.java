/*
 * Starts OcrHttpService when the app's START_SERVICE broadcast arrives, unless OcrConfig,
 * refreshed first, says it is already running. On Android 8 and later it tries a foreground start
 * and falls back to startService if that throws; older versions call startService directly.
 * Failures are logged, never rethrown.
 */
package com.galnelin.ncnn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import unnamed.OcrConfig;
import unnamed.PlatformApi;

public final class OcrServiceStartReceiver extends BroadcastReceiver {

    private static final String TAG = "OcrStartReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!"com.galnelin.ncnn.action.START_SERVICE".equals(action)) return;

        // Refresh before reading running, so the duplicate check uses current state rather than a
        // stale value.
        OcrConfig.refresh(context);

        if (OcrConfig.running) {
            Log.i(TAG, "服务已在运行，忽略重复拉起广播");
            return;
        }

        Intent svcIntent = new Intent(context, OcrHttpService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                PlatformApi.startForegroundService(context, svcIntent);
                Log.i(TAG, "广播拉起 OcrHttpService 完成 (action=" + action + ")");
            } catch (Exception e) {
                Log.w(TAG, "FGS 被后台限制拦截，降级 startService：" + e);
                try {
                    context.startService(svcIntent);
                    Log.i(TAG, "降级 startService 成功");
                } catch (Exception e2) {
                    Log.e(TAG, "降级 startService 也失败（进程可能已被回收，等待亮屏保活）：" + e2);
                }
            }
        } else {
            try {
                context.startService(svcIntent);
                Log.i(TAG, "安卓7 直接 startService 拉起完成");
            } catch (Exception e) {
                Log.e(TAG, "startService 失败：" + e);
            }
        }
    }
}
