/*
 * Two speed tiers, each bundling the OCR settings used together: detector input long side,
 * binarization threshold, box score threshold, box expansion factor, recognizer width cap, thread
 * count and minimum text score. FAST shrinks the detector input to 736 px and the recognizer width
 * to 960 with 6 threads, while HIGH keeps 1600 for both with 4 threads.
 */
package com.galnelin.ncnn;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * 识别速度档位
 */
public enum PrecisionMode {
    /**
     * Arguments follow the constructor order; both tiers share the 0.30 binarization threshold and
     * the 0.45 text score, while FAST demands a higher box score (0.55 against 0.40) and expands
     * boxes more (1.5 against 1.2).
     */
    FAST(736, 0.30f, 0.55f, 1.5f, 960, 6, 0.45f),
    HIGH(1600, 0.30f, 0.40f, 1.2f, 1600, 4, 0.45f);

    /**
     * Built once from values(), so getEntries returns FAST then HIGH in declaration order without
     * copying the array on each call.
     */
    private static final EnumEntries<PrecisionMode> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PrecisionMode> getEntries() {
        return entries;
    }

    private final float boxScoreThresh;
    private final int detLongSide;
    private final float boxThresh;
    private final float minTextScore;
    private final int recMaxWidth;
    private final int threads;

    public final float getUnclip() {
        return unclip;
    }

    public final int getDetLongSide() {
        return detLongSide;
    }

    public final int getThreads() {
        return threads;
    }

    private final float unclip;

    public final float getBoxScoreThresh() {
        return boxScoreThresh;
    }

    public final float getMinTextScore() {
        return minTextScore;
    }

    public final int getRecMaxWidth() {
        return recMaxWidth;
    }

    public final float getBoxThresh() {
        return boxThresh;
    }

    /**
     * @param detLongSide      检测器输入长边（px）
     * @param boxThresh        二值化阈值
     * @param boxScoreThresh   文本区域平均分阈值
     * @param unclip           文本框外扩系数
     * @param recMaxWidth      识别器输入最大宽度
     * @param threads          推理线程数
     * @param minTextScore     识别置信度阈值
     */
    PrecisionMode(
            int detLongSide,
            float boxThresh,
            float boxScoreThresh,
            float unclip,
            int recMaxWidth,
            int threads,
            float minTextScore) {
        this.detLongSide = detLongSide;
        this.boxThresh = boxThresh;
        this.boxScoreThresh = boxScoreThresh;
        this.unclip = unclip;
        this.recMaxWidth = recMaxWidth;
        this.threads = threads;
        this.minTextScore = minTextScore;
    }
}
