/*
 * Turns a bitmap into text results in reading order. detectAndRecognize gets text quads from the
 * engine as a flat float array with eight coordinates per box, orders them in rows from top to
 * bottom and left to right within a row, runs batch recognition, then drops blank, low-score and
 * small low-confidence results. recognizeRects skips detection and builds quads from caller
 * rectangles. Both paths write their timings into detectMillis and recognizeMillis, and their
 * thresholds can be overridden through Android system properties read by reflection.
 */
package unnamed;

import android.graphics.Bitmap;

import com.galnelin.ncnn.OcrEngine;
import com.galnelin.ncnn.PrecisionMode;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.collections.EmptyList;

/**
 * OCR Pipeline
 *
 * 将检测与识别串联：
 *  1. 检测文本区域，返回文本框四边形列表。
 *  2. 对各文本框批量识别，返回文字及置信度。
 */
public final class OcrPipeline {

    public final OcrEngine engine;

    /** 上次检测耗时（毫秒） */
    public long detectMillis;
    /** 上次识别耗时（毫秒） */
    public long recognizeMillis;

    public OcrPipeline(OcrEngine engine) {
        this.engine = engine;
    }

    /**
     * Static, so the caller passes the pipeline whose engine runs and whose timing fields are
     * overwritten. When detection finds nothing, it returns an empty list and sets recognizeMillis
     * to 0.
     */
    public static List<OcrResult> detectAndRecognize(
            OcrPipeline pipeline,
            Bitmap bitmap,
            PrecisionMode mode) {
        int maxSideOrig = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // 仅 FAST 且 adaptLongSide>0 且 maxSide>adaptLongSide 时启用自适应下采样
        int adaptLongSide = 1400;
        // Reads debug.ocr.adaptlong through the hidden SystemProperties class. A reflection
        // failure, a non-numeric value or a negative value keeps the default of 1400, while 0 is
        // accepted and turns adaptive sizing off.
        try {
            Class<?> sp = Class.forName("android.os.SystemProperties");
            Method get = sp.getMethod("get", String.class);
            Object v = get.invoke(null, "debug.ocr.adaptlong");
            Integer parsed = /* safe 'as?' */ (v instanceof String) ? StringUtils.parseIntOrNull((String) v) : null;
            if (parsed != null && parsed >= 0) adaptLongSide = parsed;
        } catch (Throwable ignore) {}
        // Example: FAST on a 3000x2000 bitmap with the default 1400 gives 3000 > 1400, so
        // detection uses long side 1400 and recognition width is at least 1400. Other modes use
        // only their own sizes.
        boolean useAdaptive = (mode == PrecisionMode.FAST && adaptLongSide > 0 && maxSideOrig > adaptLongSide);
        int effectiveDetLong = useAdaptive ? adaptLongSide : mode.getDetLongSide();
        // 若自适应, recMaxWidth 取不小于 adaptLongSide 的值
        int effectiveRecMaxWidth = useAdaptive ? Math.max(adaptLongSide, mode.getRecMaxWidth()) : mode.getRecMaxWidth();
        // ── 检测 ──────────────────────────────────────────────────────────────
        long t0 = System.currentTimeMillis();
        float boxThresh      = mode.getBoxThresh();
        float boxScoreThresh = mode.getBoxScoreThresh();
        float unclipRatio    = mode.getUnclip();
        
        // Quads come back packed as x0,y0,x1,y1,x2,y2,x3,y3 per box, which the division by eight
        // and every base offset below rely on.
        float[] boxes = pipeline.engine.runDetFromBitmap(
                bitmap, effectiveDetLong,
                boxThresh, boxScoreThresh, unclipRatio,
                512,
                -1, -1);

        pipeline.detectMillis = System.currentTimeMillis() - t0;

        if (boxes.length == 0) {
            pipeline.recognizeMillis = 0;
            return EmptyList.INSTANCE;
        }

        // ── 识别 ──────────────────────────────────────────────────────────────

        int numBoxes = boxes.length / 8;

        // ── 1. 计算每个文本框的中心Y和最小X，用于排序 ──
        float[] boxCenterYs = new float[numBoxes];
        float[] boxMinXs    = new float[numBoxes];
        float[] boxHeights  = new float[numBoxes];

        for (int i = 0; i < numBoxes; i++) {
            int base = i * 8;
            // 计算四边形的边界和中心Y
            float minX = boxes[base], maxX = boxes[base];
            float minY = boxes[base + 1], maxY = boxes[base + 1];
            float sumY = 0;
            for (int k = 0; k < 4; k++) {
                float x = boxes[base + k * 2];
                float y = boxes[base + k * 2 + 1];
                if (x < minX) minX = x;
                if (x > maxX) maxX = x;
                if (y < minY) minY = y;
                if (y > maxY) maxY = y;
                sumY += y;
            }
            // Center Y is the mean of the four corner Ys. Height is the vertical extent and sets
            // the row tolerance below.
            boxCenterYs[i] = sumY / 4f;
            boxMinXs[i]    = minX;
            boxHeights[i]  = maxY - minY;
        }

        // ── 2. 从上到下排序，Y中心接近的视为同一行 ──
        // 先按 Y 中心排序，构建排列顺序
        List<Integer> indices = CollectionUtils.sortedWith(
            AppUtils.range(0, numBoxes),
            new FloatArrayComparator(0, boxCenterYs));

        // 按行分组，行内按 minX 从左到右排序
        int[] sortedOrder = new int[numBoxes];
        int rowStart = 0;
        int outIdx = 0;
        // Each box is compared only with its sorted predecessor, so a row can chain through
        // gradually drifting centers. Example: centers 10, 18, 40 with heights 20 give a tolerance
        // of 12 (the larger height, despite the name avgH, times 0.6). 18 - 10 = 8 joins the row,
        // and 40 - 18 = 22 starts a new one.
        while (rowStart < numBoxes) {
            // 寻找同一行：Y 中心差值不超过两框中较大高度的 0.6 倍
            int rowEnd = rowStart + 1;
            while (rowEnd < numBoxes) {
                int prev = indices.get(rowEnd - 1);
                int curr = indices.get(rowEnd);
                float avgH = Math.max(boxHeights[curr], boxHeights[prev]);
                if (boxCenterYs[curr] - boxCenterYs[prev] > avgH * 0.6f) break;
                rowEnd++;
            }
            // 行内按 minX 排序
            List<Integer> rowIndices = CollectionUtils.sortedWith(
                indices.subList(rowStart, rowEnd),
                new FloatArrayComparator(1, boxMinXs));
            // The rows partition the sorted indices, so every box lands in sortedOrder exactly
            // once.
            for (int idx : rowIndices) sortedOrder[outIdx++] = idx;
            rowStart = rowEnd;
        }

        // 根据排序结果重排 boxes 数据
        float[] sortedBoxes = new float[numBoxes * 8];
        for (int i = 0; i < numBoxes; i++) {
            // From here on, box i, text i and score i all refer to the reordered quads, so results
            // come out in reading order.
            System.arraycopy(boxes, sortedOrder[i] * 8, sortedBoxes, i * 8, 8);
        }
        boxes = sortedBoxes;

        t0 = System.currentTimeMillis();
        ObjectPair recResult = pipeline.engine.runRecBatchFromBitmap(
                bitmap, boxes, numBoxes, effectiveRecMaxWidth);

        String[] texts  = (String[]) recResult.first;
        float[]  scores = (float[]) recResult.second;
        pipeline.recognizeMillis = System.currentTimeMillis() - t0;

        // ── 过滤 & 组装 ───────────────────────────────────────────────────────
        // 读取可调过滤阈值（系统属性），未设置时使用默认值
        float minTextScore = getSystemPropertyFloat("debug.ocr.mintextscore", mode.getMinTextScore());
        float minBoxHeightPx = getSystemPropertyFloat("debug.ocr.minboxh", 4f);
        float minTextRecScore = getSystemPropertyFloat("debug.ocr.minboxscore", 0.5f);

        List<OcrResult> results = new ArrayList<>(numBoxes);
        // Also bounded by texts.length in case recognition returns fewer entries than there are
        // boxes.
        for (int i = 0; i < numBoxes && i < texts.length; i++) {
            String text  = texts[i];
            if (StringUtils.isBlank(text) || scores[i] < minTextScore) continue;
            float  score = scores[i];
            // 计算四边形高度（最大Y − 最小Y）
            int base = i * 8;
            float y0 = boxes[base + 1];
            float y1 = boxes[base + 3];
            float y2 = boxes[base + 5];
            float y3 = boxes[base + 7];
            float maxY = Math.max(Math.max(y0, y1), Math.max(y2, y3));
            float minY = Math.min(Math.min(y0, y1), Math.min(y2, y3));
            float boxH = maxY - minY;
            // A box is dropped only when it is both short and weak. With the defaults, a 3 px box
            // scoring 0.4 is removed, but a 3 px box at 0.9, or a 10 px box at 0.4 that passed
            // minTextScore, is kept.
            if (boxH < minBoxHeightPx && score < minTextRecScore) continue;
            // Each result gets its own eight-float copy rather than sharing the boxes array.
            float[] boxCopy = Arrays.copyOfRange(boxes, i * 8, i * 8 + 8);
            results.add(new OcrResult(text, score, boxCopy));
        }
        return results;
    }

    /**
     * Returns def when reflection fails, the value is not a String, it does not parse, or it is
     * negative. Zero is returned as is.
     */
    public static float getSystemPropertyFloat(String key, float def) {
        try {
            Class<?> sp = Class.forName("android.os.SystemProperties");
            Method get = sp.getMethod("get", String.class);
            Object v = get.invoke(null, key);
            Float parsed = /* safe 'as?' */ (v instanceof String) ? StringNumberUtils.parseFloatOrNull((String) v) : null;
            return parsed != null && !(parsed < 0f) ? parsed : def;
        } catch (Throwable ignore) {
            return def;
        }
    }

    /**
     * 仅执行识别：给定一组矩形框（全图坐标），批量识别。
     * 该方法跳过检测，检测耗时记为 0。
     */
    public final List<OcrResult> recognizeRects(
            Bitmap bitmap,
            PrecisionMode mode,
            List<int[]> rects) {

        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();

        // 组装四边形坐标（8 个 float：x0,y0,x1,y1,x2,y2,x3,y3）
        int idx = 0;
        int count = 0;
        float[] boxes = new float[rects.size() * 8];
        // Each rect is read as left, top, right, bottom, and entries with fewer than four values
        // are skipped. Right and bottom are clamped with left + 1 and top + 1 as their lower
        // bounds. Each quad is written clockwise from the top-left corner.
        for (int[] r : rects) {
            if (r.length < 4) continue;
            int x0 = AppUtils.clamp(r[0], 0, bw - 1);
            int y0 = AppUtils.clamp(r[1], 0, bh - 1);
            int x1 = AppUtils.clamp(r[2], x0 + 1, bw);
            int y1 = AppUtils.clamp(r[3], y0 + 1, bh);
            // Rects under 2 px wide or tall after clamping are skipped. For example, left 10 and
            // right 11 gives a width of 1.
            if ((x1 - x0) < 2 || (y1 - y0) < 2) continue;
            boxes[idx++] = x0; boxes[idx++] = y0;
            boxes[idx++] = x1; boxes[idx++] = y0;
            boxes[idx++] = x1; boxes[idx++] = y1;
            boxes[idx++] = x0; boxes[idx++] = y1;
            count++;
        }

        // Returning here leaves both timing fields holding the values from the previous call.
        if (count == 0) {
            return EmptyList.INSTANCE;
        }

        // 不统计检测耗时
        detectMillis = 0L;

        long t0 = System.currentTimeMillis();
        // Trimmed to count boxes so skipped rects send no zero-filled quads to the engine. The
        // filter loop below reads the untrimmed boxes array, whose first count*8 values are the
        // same.
        float[] boxesOnly = Arrays.copyOf(boxes, count * 8);
        int effectiveRecMaxWidth = mode.getRecMaxWidth();
        ObjectPair recResult = engine.runRecBatchFromBitmap(
                bitmap, boxesOnly, count, effectiveRecMaxWidth);

        String[] texts  = (String[]) recResult.first;
        float[]  scores = (float[]) recResult.second;
        recognizeMillis = System.currentTimeMillis() - t0;

        float minTextScore = getSystemPropertyFloat("debug.ocr.mintextscore", mode.getMinTextScore());
        float minBoxHeightPx = getSystemPropertyFloat("debug.ocr.minboxh", 4f);
        float minTextRecScore = getSystemPropertyFloat("debug.ocr.minboxscore", 0.5f);

        List<OcrResult> results = new ArrayList<>(count);
        // Uses the same filtering as detectAndRecognize, but the loop is bounded only by
        // texts.length.
        for (int i = 0; i < texts.length; i++) {
            String text  = texts[i];
            if (StringUtils.isBlank(text) || scores[i] < minTextScore) continue;
            float  score = scores[i];
            int base = i * 8;
            float y0 = boxes[base + 1];
            float y1 = boxes[base + 3];
            float y2 = boxes[base + 5];
            float y3 = boxes[base + 7];
            float maxY = Math.max(Math.max(y0, y1), Math.max(y2, y3));
            float minY = Math.min(Math.min(y0, y1), Math.min(y2, y3));
            float boxH = maxY - minY;
            if (boxH < minBoxHeightPx && score < minTextRecScore) continue;
            float[] boxCopy = Arrays.copyOfRange(boxes, i * 8, i * 8 + 8);
            results.add(new OcrResult(text, score, boxCopy));
        }

        return results;
    }
}
