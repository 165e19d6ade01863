/*
 * Runs one YOLO detection over the bitmap through the shared YoloDetector, then posts the
 * resulting boxes to the activity's UI thread as a TaskRunnable2 holding this runnable and the
 * code 10.
 */
package com.galnelin.ncnn;

import android.graphics.Bitmap;

import com.galnelin.ncnn.databinding.PageDebugBinding;

import java.util.List;

import unnamed.TaskRunnable2;

public final class DetectRunnable implements Runnable {
    public final MainActivity activity;
    public final PageDebugBinding page;
    public final Bitmap bitmap;

    public DetectRunnable(MainActivity activity, Bitmap bitmap, PageDebugBinding binding) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.page = binding;
    }

    @Override
    public void run() {
        // The two numbers are the detector's fixed score thresholds for this debug run; the last
        // argument is passed as null.
        List<YoloDetector.YoloBox> boxes = YoloDetector.INSTANCE.detect(bitmap, 0.25f, 0.45f, null);
        activity.runOnUiThread(new TaskRunnable2(this, 10, boxes));
    }
}
