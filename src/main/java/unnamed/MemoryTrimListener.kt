/*
 * Reacts to system memory callbacks for an OcrHttpService, logging each one to Log and
 * AssistantLogger. Severe trim levels unload every YOLO model except the default. Every trim call
 * then reposts the service notification while holding service.lock, but only when the service is
 * running.
 */
package unnamed

import android.app.NotificationManager
import android.content.ComponentCallbacks2
import android.content.res.Configuration
import android.util.Log
import com.galnelin.ncnn.OcrHttpService
import com.galnelin.ncnn.YoloDetector

/**
 * 系统低内存/内存压力回调监听器
 *
 * - [onTrimMemory]：系统内存压力回调，根据级别记录日志、CRITICAL 时主动释放非默认 YOLO 模型，并刷新通知
 * - [onLowMemory]：系统级极端内存不足回调
 * - [onConfigurationChanged]：配置变化（当前为空实现）
 */
class MemoryTrimListener(@JvmField val service: OcrHttpService) : ComponentCallbacks2 {

    override fun onConfigurationChanged(newConfig: Configuration) {}

    override fun onLowMemory() {
        Log.w("OcrHttpService", "onLowMemory: 系统极度缺内存")
        AssistantLogger.log("OcrHttpService", "系统极度缺内存（onLowMemory）", "系统已无可用内存，可能杀进程", 8)
    }

    @Suppress("DEPRECATION")
    override fun onTrimMemory(level: Int) {
        // Unlisted levels, such as TRIM_MEMORY_BACKGROUND, are logged by their number.
        val reason = when (level) {
            ComponentCallbacks2.TRIM_MEMORY_COMPLETE -> "COMPLETE"
            ComponentCallbacks2.TRIM_MEMORY_MODERATE -> "MODERATE"
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL -> "RUNNING_CRITICAL"
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW -> "RUNNING_LOW"
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE -> "RUNNING_MODERATE"
            ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN -> "UI_HIDDEN"
            else -> "level=$level"
        }
        Log.w("OcrHttpService", "onTrimMemory: $reason")
        AssistantLogger.log("OcrHttpService", "系统内存压力: $reason", "level=$level (系统要求释放内存)", 8)
        // Android's trim levels are ordered: RUNNING_CRITICAL is 15, UI_HIDDEN 20, MODERATE 60 and
        // COMPLETE 80. Any level of 15 or more unloads models here, while RUNNING_MODERATE (5) and
        // RUNNING_LOW (10) do not.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            Log.w("OcrHttpService", "onTrimMemory CRITICAL: 尝试释放 YOLO 模型以缓解系统压力")
            // 释放非默认的 YOLO 模型（默认模型保留）
            val defaultModel = YoloDetector.defaultName
            for (name in YoloDetector.modelNames) {
                if (name != defaultModel) {
                    YoloDetector.unload(name)
                    Log.i("OcrHttpService", "onTrimMemory: 已卸载非默认模型 $name")
                }
            }
        }
        synchronized(service.lock) {
            // 刷新通知
            if (service.running) {
                try {
                    val nm = service.getSystemService(android.content.Context.NOTIFICATION_SERVICE)
                        as NotificationManager
                    // Notifying again with the same id replaces the existing notification rather
                    // than adding another. Any failure is ignored.
                    nm.notify(9560, service.buildNotification())
                } catch (_: Exception) {}
            }
        }
    }
}
