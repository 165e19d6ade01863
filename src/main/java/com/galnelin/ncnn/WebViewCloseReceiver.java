/*
 * Closes the shared WebViewWindow when the app's CLOSE_WEBVIEW broadcast arrives; any other action
 * is ignored.
 */
package com.galnelin.ncnn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class WebViewCloseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!"com.galnelin.ncnn.action.CLOSE_WEBVIEW".equals(action)) return;

        Log.i("WebViewClose", "收到关闭悬浮窗广播 → WebViewWindow.close()");
        WebViewWindow.INSTANCE.close();
    }
}
