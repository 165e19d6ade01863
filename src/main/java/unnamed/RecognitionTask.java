package unnamed;

import android.graphics.Bitmap;

import com.galnelin.ncnn.MainActivity;
import com.galnelin.ncnn.ModelVariant;
import com.galnelin.ncnn.databinding.PageDebugBinding;

import java.util.List;

/**
 * OCR of the debug page image. Runs on a worker thread, then hands the results to the UI thread
 * (TaskRunnable2 kind 9). A failed recognition posts null; its log entry gives the status text.
 */
public final class RecognitionTask implements Runnable {
    public final MainActivity activity;
    public final Bitmap bitmap;
    public final boolean highQuality;
    public final ModelVariant variant;
    public final PageDebugBinding page;

    public RecognitionTask(MainActivity activity, Bitmap bitmap, boolean highQuality, ModelVariant variant, PageDebugBinding page) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.highQuality = highQuality;
        this.variant = variant;
        this.page = page;
    }

    @Override
    public void run() {
        List<OcrResult> results;
        try {
            results = OcrPermissionHelper.recognizeText(activity, bitmap, highQuality, variant, null, "调试", "图片");
        } catch (Throwable e) {
            results = null;
        }
        activity.runOnUiThread(new TaskRunnable2(this, 9, results));
    }
}
