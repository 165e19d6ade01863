/*
 * Wraps a native OCR engine: it loads the "ocr_engine" library and builds one native engine from
 * detection and recognition model files named by the ModelVariant prefixes. Every detection and
 * recognition call forwards that engine's handle to JNI. The bitmap-based calls allocate output
 * arrays in Kotlin, let native code fill them, then trim them to the count native returns. A debug
 * system property can override the thread count.
 */
package com.galnelin.ncnn

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap

import unnamed.ObjectPair

/**
 * OcrEngine: Kotlin wrapper around the native NCNN OCR engine
 */
class OcrEngine(
    context: Context,
    variant: ModelVariant = ModelVariant.TINY,
    numThreads: Int = 6
){
    private val detPrefix = variant.detPrefix
    private val recPrefix = variant.recPrefix

    /**
     * A value of 0 means there is no live engine. init throws when nativeInit returns 0, and
     * release resets the handle to 0.
     */
    private var handle: Long = 0

    private external fun nativeInit(
        mgr: AssetManager,
        detParam: String,
        detBin: String,
        recParam: String,
        recBin: String,
        recVocab: String,
        numThreads: Int,
        bgr: Boolean,
        flags: Int
    ): Long

    private external fun nativeRunDet(
        ptr: Long,
        input: FloatArray,
        h: Int,
        w: Int
    ): FloatArray

    private external fun nativeRunDetFromBitmap(
        ptr: Long,
        bitmap: Bitmap,
        maxSide: Int,
        binThr: Float,
        boxThr: Float,
        unclip: Float,
        outBuf: FloatArray,
        targetW: Int,
        targetH: Int
    ): Int

    private external fun nativeRunRec(
        ptr: Long,
        patch: FloatArray
    ): FloatArray

    private external fun nativeRunRecBatchFromBitmap(
        ptr: Long,
        bitmap: Bitmap,
        rectBuf: FloatArray,
        count: Int,
        recH: Int,
        outTexts: Array<String?>,
        outAvgConfs: FloatArray
    ): Int

    private external fun nativeRelease(ptr: Long)

    init {
        System.loadLibrary("ocr_engine")
        // 优先从属性读取线程设置（adb shell setprop debug.ocr.threads N），非法值则回退默认
        val t = thrProp()
        // For example, a property of "4" gives 4 threads. An unset, non-numeric, zero or negative
        // value gives thrProp -1 or a non-positive number, so numThreads (default 6) is used.
        val finalThreads = if (t > 0) t else numThreads
        val bgr = variant.bgr
        handle = nativeInit(
            context.assets,
            "${detPrefix}.param",
            "${detPrefix}.bin",
            "${recPrefix}.param",
            "${recPrefix}.bin",
            variant.vocab,
            finalThreads,
            bgr,
            0
        )
        if (handle == 0L) {
            throw RuntimeException(
                "NCNN 初始化失败：请确认 assets 中的 ${detPrefix}/${recPrefix} 模型已生成且已加密"
            )
        }
    }

    // 读取 debug.ocr.threads 系统属性，失败返回 -1
    private fun thrProp(): Int {
        return try {
            // SystemProperties is not in the public SDK, so it is reached by reflection. Any
            // failure, including a value that toInt cannot parse, ends in -1.
            val sp = Class.forName("android.os.SystemProperties")
            val get = sp.getMethod("get", String::class.java)
            val v = get.invoke(null, "debug.ocr.threads")?.toString()
            v?.toInt() ?: -1
        } catch (_: Throwable) { -1 }
    }

    fun runDet(input: FloatArray, h: Int, w: Int): FloatArray {
        return nativeRunDet(handle, input, h, w)
    }

    /**
     * 直接从 Bitmap 做预处理与检测推理, outBuf 容量为 max*8 个 float
     */
    fun runDetFromBitmap(bitmap: Bitmap, maxSide: Int, binThr: Float, boxThr: Float, unclip: Float, max: Int = 256, maxSideLen: Int = -1, keepThisSidePos: Int = -1): FloatArray {
        // Each detected box takes 8 floats, so the buffer holds at most max boxes.
        val outBuf = FloatArray(max * 8)
        val count = nativeRunDetFromBitmap(handle, bitmap, maxSide, binThr, boxThr, unclip, outBuf, maxSideLen, keepThisSidePos)
        // A full buffer is returned as is; otherwise it is trimmed, for example 3 boxes gives
        // copyOf(24).
        return if (count == max) outBuf else outBuf.copyOf(count * 8)
    }
    fun runRec(input: FloatArray): FloatArray {
        return nativeRunRec(handle, input)
    }

    /**
     * 批量识别，直接在 native 内从 Bitmap 裁剪每个四边形并做识别
     * 返回文本数组与置信度数组
     */
    fun runRecBatchFromBitmap(bitmap: Bitmap, quads: FloatArray, count: Int, recH: Int): ObjectPair<Array<String>, FloatArray> {
        // Native code fills at most count entries and returns how many it produced.
        val outTexts = arrayOfNulls<String>(count)
        val outScores = FloatArray(count)
        val produced = nativeRunRecBatchFromBitmap(handle, bitmap, quads, count, recH, outTexts, outScores)
        // Only the first produced entries are kept, with null texts replaced by "". For example,
        // count 10 and produced 7 give arrays of length 7.
        val texts = Array(produced) { outTexts[it] ?: "" }
        val scores = outScores.copyOf(produced)
        return ObjectPair(texts, scores)
    }

    fun release() {
        // Because the handle is reset after freeing, a second release call does nothing.
        if (handle != 0L) {
            nativeRelease(handle)
            handle = 0
        }
    }
}
