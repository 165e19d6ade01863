package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.galnelin.ncnn.ModelVariant;
import com.galnelin.ncnn.OcrEngine;
import com.galnelin.ncnn.PrecisionMode;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The one OCR entry shared by the Auto.js plug-in, the HTTP server and the Debug page, and the
 * latch that a caller waits on while WebPermissionActivity asks for the overlay permission.
 */
public final class OcrPermissionHelper {

    /** Guards overlayLatch and permissionGranted. */
    public static final Object permissionLock = new Object();
    /** Counted down once by WebPermissionActivity when the permission outcome is known. */
    public static CountDownLatch overlayLatch;
    /** The outcome reported by WebPermissionActivity. */
    public static AtomicBoolean permissionGranted;

    /**
     * Returns at once when the overlay permission is held; otherwise starts WebPermissionActivity
     * and blocks (never call it on the main thread) until it reports or timeoutMs passes.
     */
    public static boolean requestOverlayPermission(Context context, long timeoutMs) {
        if (android.provider.Settings.canDrawOverlays(context)) return true;
        CountDownLatch latch = new CountDownLatch(1);
        AtomicBoolean granted = new AtomicBoolean(false);
        synchronized (permissionLock) {
            overlayLatch = latch;
            permissionGranted = granted;
        }
        try {
            context.startActivity(new android.content.Intent(context,
                    com.galnelin.ncnn.WebPermissionActivity.class)
                    .putExtra("need_overlay", true)
                    .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
            latch.await(timeoutMs, java.util.concurrent.TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            synchronized (permissionLock) {
                if (overlayLatch == latch) {
                    overlayLatch = null;
                    permissionGranted = null;
                }
            }
        }
        return granted.get();
    }

    /**
     * Recognizes the text in bitmap with the engine of variant, in HIGH or FAST mode. With rects
     * ({left, top, right, bottom} in bitmap pixels) only those areas are read; null or empty means
     * the whole picture is detected first. Each call adds one "ocr" entry to AssistantLogger.
     *
     * @param source    who asks, e.g. "插件"
     * @param sourceTag where the picture came from, e.g. "base64"
     * @throws IllegalStateException when the engine of variant cannot be loaded
     */
    public static List<OcrResult> recognizeText(Context context, Bitmap bitmap, boolean high,
            ModelVariant variant, List<int[]> rects, String source, String sourceTag) {
        long start = System.currentTimeMillis();
        OcrEngine engine = OcrEngineCache.getOrCreateEngine(context, variant);
        if (engine == null) {
            String error = OcrEngineCache.lastError;
            AssistantLogger.logError(source, "OCR 引擎加载失败", sourceTag + " · " + error);
            throw new IllegalStateException(error);
        }
        PrecisionMode mode = high ? PrecisionMode.HIGH : PrecisionMode.FAST;
        OcrPipeline pipeline = new OcrPipeline(engine);
        boolean byRects = rects != null && !rects.isEmpty();
        List<OcrResult> results = byRects
                ? pipeline.recognizeRects(bitmap, mode, rects)
                : OcrPipeline.detectAndRecognize(pipeline, bitmap, mode);
        long durationMs = System.currentTimeMillis() - start;

        StringBuilder detail = new StringBuilder();
        detail.append(variant.name()).append(' ').append(mode.name())
                .append(byRects ? " · 区域 " + rects.size() : "")
                .append(" · ").append(bitmap.getWidth()).append('x').append(bitmap.getHeight())
                .append(" · det ").append(pipeline.detectMillis).append(" ms · rec ")
                .append(pipeline.recognizeMillis).append(" ms");
        float scoreSum = 0f;
        for (OcrResult r : results) {
            detail.append('\n').append(r.text);
            scoreSum += r.score;
        }
        float meanScore = results.isEmpty() ? 0f : scoreSum / results.size();
        AssistantLogger.append(new LogEntry(System.currentTimeMillis(), source,
                source + " · " + sourceTag + " · " + results.size() + " 行", detail.toString(), "ok",
                meanScore, durationMs, "ocr"));
        return results;
    }
}
