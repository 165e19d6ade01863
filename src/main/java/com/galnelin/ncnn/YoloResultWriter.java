/*
 * Serializes one frame's per-model YOLO detections to timestamped JSON files under /sdcard/yolo,
 * using a dedicated HandlerThread. enqueue posts a ResultWriteTask only if it can flip
 * writePending from false to true, so at most one write waits at a time and frames arriving
 * meanwhile are dropped. writeResults builds the text with buildJson and writes one file. It then
 * prunes the directory to the last 50 matching files in sorted order.
 */
package com.galnelin.ncnn;

import android.os.Handler;
import android.os.HandlerThread;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import unnamed.IndexedComparator;
import unnamed.IndexedFileFilter;
import kotlin.collections.CollectionsKt;
import unnamed.ResultWriteTask;
import kotlin.text.Charsets;
import kotlin.io.FilesKt;

/**
 * YOLO 多模型检测结果 JSON 落盘到 /sdcard/yolo/
 *
 * 字段说明：
 *   - results 下按模型 key -> 当前帧 boxes
 *   - 顶层附 ts（毫秒时间戳）与 frame（帧序号）
 */
public abstract class YoloResultWriter {

    public static final File outputDir = new File("/sdcard", "yolo");
    public static final Handler writerHandler;
    public static final AtomicBoolean writePending;

    static {
        // Started once at class load and never quit, so the writer thread lives as long as the
        // process.
        HandlerThread t = new HandlerThread("YoloResultWriter");
        t.start();
        writerHandler = new Handler(t.getLooper());
        writePending = new AtomicBoolean(false);
    }

    /**
     * 异步落盘检测结果：在 writer 线程把 boxes JSON 写入 /sdcard/yolo/
     * 上一次写入未完成时直接丢弃当前帧，不会堆积队列
     */
    public static void enqueue(LinkedHashMap<String, List<YoloDetector.YoloBox>> allBoxes, long frameCount) {
        // An empty map returns before touching the gate, so it cannot block later frames.
        if (allBoxes.isEmpty()) return;
        // Fails while an earlier write is still pending, and the current frame is then dropped
        // rather than queued.
        if (!writePending.compareAndSet(false, true)) return;
        writerHandler.post(new ResultWriteTask(allBoxes, frameCount));
    }

    public static String buildJson(long ts,
                             Map<String, List<YoloDetector.YoloBox>> allBoxes,
                             long frameCount) throws JSONException {
        JSONObject root = new JSONObject();
        root.put("ts", ts);
        root.put("frame", frameCount);

        JSONObject results = new JSONObject();
        for (Map.Entry<String, List<YoloDetector.YoloBox>> entry : allBoxes.entrySet()) {
            String modelKey = entry.getKey();
            List<YoloDetector.YoloBox> boxes = entry.getValue();
            JSONArray targets = new JSONArray();

            for (YoloDetector.YoloBox box : boxes) {
                JSONObject item = new JSONObject();
                item.put("class", box.getClassName());
                // Four decimals: 0.876543 times 10000 rounds to 8765, giving 0.8765.
                double score = Math.round(box.getScore() * 10000) / 10000.0;
                item.put("confidence", score);

                JSONObject bbox = new JSONObject();
                // Coordinates keep one decimal: 123.456 times 10 rounds to 1235, giving 123.5.
                bbox.put("x1", Math.round(box.getX1() * 10) / 10.0);
                bbox.put("y1", Math.round(box.getY1() * 10) / 10.0);
                bbox.put("x2", Math.round(box.getX2() * 10) / 10.0);
                bbox.put("y2", Math.round(box.getY2() * 10) / 10.0);
                item.put("bbox", bbox);

                JSONObject center = new JSONObject();
                // Midpoint before rounding: x1=10, x2=25 gives 17.5, times 10 is 175, giving 17.5.
                center.put("cx", Math.round((box.getX1() + box.getX2()) / 2 * 10) / 10.0);
                center.put("cy", Math.round((box.getY1() + box.getY2()) / 2 * 10) / 10.0);
                item.put("center", center);

                targets.put(item);
            }

            JSONObject modelResult = new JSONObject();
            // count matches the number of entries in targets, one per box.
            modelResult.put("count", boxes.size());
            modelResult.put("targets", targets);
            results.put(modelKey, modelResult);
        }
        root.put("results", results);

        // Pretty-printed with an indent of two spaces.
        return root.toString(2);
    }

    // 写入 JSON 文件，并只保留排序后最后 50 个结果文件
    public static void writeResults(java.util.LinkedHashMap<String, List<YoloDetector.YoloBox>> allBoxes, long frameCount)
            throws JSONException {
        if (!outputDir.exists()) {
            // The mkdirs result is not checked; a failure shows up when the file is written.
            outputDir.mkdirs();
        }
        long ts = System.currentTimeMillis();
        String json = buildJson(ts, allBoxes, frameCount);
        // The file name carries the same millisecond timestamp that is written into the ts field.
        File jsonFile = new File(outputDir, "yolo_" + ts + ".json");
        FilesKt.writeText(jsonFile, json, Charsets.UTF_8);

        File[] files = outputDir.listFiles(new IndexedFileFilter(11));
        // listFiles returns null if the directory cannot be read, and pruning is then skipped.
        if (files != null) {
            int length = files.length;
            // Copies the array into a list; Kotlin's listOf and emptyList cover the single and
            // empty cases.
            List fileList = length != 0
                    ? length != 1 ? new ArrayList<>(Arrays.asList(files)) : CollectionsKt.listOf(files[0])
                    : CollectionsKt.emptyList();
            List<File> sorted = CollectionsKt.sortedWith(fileList, new IndexedComparator(5));
            int maxKeep = 50;
            // With 53 files, excess is 3, so the first three in sorted order are deleted and 50
            // remain; delete results are ignored.
            int excess = sorted.size() - maxKeep;
            if (excess > 0) {
                for (int i = 0; i < excess; i++) {
                    sorted.get(i).delete();
                }
            }
        }
    }
}
