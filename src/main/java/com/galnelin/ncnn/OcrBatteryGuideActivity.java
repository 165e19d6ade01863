/*
 * Screenless step that checks whether the package is exempt from battery optimization and, if it
 * is not, opens the system dialog asking for that exemption; it finishes itself after the check,
 * whatever the outcome.
 */
package com.galnelin.ncnn;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

public class OcrBatteryGuideActivity extends Activity {

    private static final String TAG = "OcrBatteryGuide";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            // A missing PowerManager counts as already exempt, so no request is shown.
            boolean ignoring = pm == null || pm.isIgnoringBatteryOptimizations("com.galnelin.ncnn");
            if (ignoring) {
                Log.d(TAG, "already exempt from battery optimization");
            } else {
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:com.galnelin.ncnn"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                Log.d(TAG, "battery optimization guide shown");
            }
        } catch (Throwable t) {
            // Any failure here, including no activity handling the settings intent, is only logged
            // so that finish still runs.
            Log.e(TAG, "guide failed: " + t.getMessage());
        }
        finish();
    }
}
