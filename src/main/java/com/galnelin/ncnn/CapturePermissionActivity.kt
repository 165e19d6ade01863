/*
 * Runs a one-shot permission chain: it reads the capture method from the "capture_type" extra,
 * makes sure overlay permission is granted, then obtains whatever grant that method needs and
 * launches ScreenDetectService. Overlay and screen-capture answers come back through
 * onActivityResult. The Shizuku answer goes to a PermissionResultListener registered here, which
 * onDestroy unregisters. startDetectionIfReady is where every granted path meets, and it launches
 * the service at most once per activity instance. The screen-capture grant and the chosen capture
 * type reach the service through LiveState.
 */
package com.galnelin.ncnn

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.widget.Toast

import rikka.shizuku.Shizuku

import unnamed.CaptureRootCheck
import unnamed.ShizukuBackend
import unnamed.CaptureType
import unnamed.AssistantBackend
import unnamed.LiveState
import unnamed.AppUtils
import unnamed.ServiceStarter
import unnamed.PermissionResultListener

/**
 * Gets overlay permission first, then the capture permission for the chosen captureType, then
 * starts ScreenDetectService. Every path ends in finish(), except ROOT, which hands off to
 * CaptureRootCheck.
 */
class CapturePermissionActivity : Activity() {
    val logTag = "CapturePermActivity"

    companion object {
        const val defaultCode = 0
    }

    /**
     * The request codes are offsets from defaultCode so the three stay distinct. onActivityResult
     * matches only the overlay and projection codes. The Shizuku code is passed to
     * Shizuku.requestPermission instead.
     */
    val overlayRequestCode = defaultCode + 1001
    val projectionRequestCode = defaultCode + 1002
    val shizukuRequestCode = defaultCode + 1338

    var captureType: CaptureType = CaptureType.MEDIA_PROJECTION
    /**
     * Set before any other work in startDetectionIfReady, so a repeated call returns immediately,
     * even if the earlier attempt gave up because the model was missing.
     */
    var detectorStarted = false
    /**
     * The same instance is kept so it can be unregistered when the request fails to start and
     * again in onDestroy.
     */
    var shizukuListener: PermissionResultListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra, or a name that matches no CaptureType constant, makes valueOf throw.
        // runCatching turns that into MEDIA_PROJECTION.
        captureType = runCatching {
            val typeName = intent.getStringExtra("capture_type") ?: ""
            CaptureType.valueOf(typeName)
        }.getOrDefault(CaptureType.MEDIA_PROJECTION)
        // The overlay settings result arrives under overlayRequestCode, and onActivityResult then
        // moves on to requestCapturePermission without re-checking canDrawOverlays.
        if (!Settings.canDrawOverlays(this)) {
            try {
                startActivityForResult(
                    Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName")),
                    overlayRequestCode
                )
            } catch (_: Exception) {
                Toast.makeText(this, "无法打开悬浮窗权限页面", Toast.LENGTH_SHORT).show()
                finish()
            }
        } else {
            // 已具备悬浮窗权限，直接请求截图授权
            requestCapturePermission()
        }
    }

    /**
     * Each branch either finishes at once, reaches startDetectionIfReady, or waits for an
     * asynchronous answer from the system dialog, the Shizuku listener or the root-check thread.
     */
    fun requestCapturePermission() {
        when (captureType) {
            CaptureType.MEDIA_PROJECTION -> {
                LiveState.captureType = CaptureType.MEDIA_PROJECTION
                val mpm = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                startActivityForResult(mpm.createScreenCaptureIntent(), projectionRequestCode)
            }
            CaptureType.SHIZUKU -> {
                // If the Shizuku binder does not answer, no permission request is made and the
                // activity closes.
                val shizukuAvailable = Shizuku.pingBinder()
                if (!shizukuAvailable) {
                    Toast.makeText(this, "Shizuku 未连接：请先启动 Shizuku（adb/root 方式）并确保本应用已配对", Toast.LENGTH_LONG).show()
                    Log.i(logTag, "SHIZUKU 不可用：Shizuku 未连接")
                    finish()
                    return
                }
                val hasPerm = ShizukuBackend().isReady()
                if (hasPerm) {
                    startDetectionIfReady()
                } else {
                    // 申请授权
                    val listener = PermissionResultListener(0, this)
                    shizukuListener = listener
                    try {
                        Shizuku.addRequestPermissionResultListener(listener)
                        Shizuku.requestPermission(shizukuRequestCode)
                    } catch (e: Throwable) {
                        Log.e(logTag, "Shizuku.requestPermission 失败", e)
                        Toast.makeText(this, "无法发起 Shizuku 授权（请确认 Shizuku 版本支持 requestPermission）", Toast.LENGTH_LONG).show()
                        // Unregisters the listener that was just added, so a failed request leaves
                        // no listener behind.
                        try { shizukuListener?.let { Shizuku.removeRequestPermissionResultListener(it) } } catch (_: Throwable) {}
                        shizukuListener = null
                        finish()
                    }
                }
            }
            CaptureType.ROOT -> {
                Toast.makeText(this, "正在请求 root 授权，请在弹出的授权框中点击「允许」", Toast.LENGTH_LONG).show()
                // The root check runs on a background thread, and this branch does not call finish
                // itself.
                Thread(CaptureRootCheck(this, 0)).start()
            }
            CaptureType.ASSISTANT -> {
                val isDefault = AssistantBackend(this).isReady()
                if (isDefault) {
                    startDetectionIfReady()
                } else {
                    Toast.makeText(this, "请先在系统设置将本应用设为默认数字助理（设置→应用→默认应用→语音助手），并先长按 Home 唤醒一次", Toast.LENGTH_LONG).show()
                    Log.i(logTag, "ASSISTANT 不可用：本应用未设为默认数字助理")
                    finish()
                }
            }
            else -> {
                Toast.makeText(this, "未选择有效的截图方式", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    fun startDetectionIfReady() {
        if (detectorStarted) return
        detectorStarted = true
        // The model is loaded only on first use. loaded is then checked again, so a failed load
        // shows a toast and still finishes without starting the service.
        if (!YoloDetector.loaded) YoloDetector.initOnce(this)
        if (!YoloDetector.loaded) {
            Toast.makeText(this, "未找到 YOLO 模型，无法启动实时检测", Toast.LENGTH_SHORT).show()
            Log.w(logTag, "YOLO 模型缺失，放弃启动")
        } else {
            LiveState.captureType = captureType
            LiveState.running = true
            // Only the ASSISTANT type needs the extra preparation step before the service starts.
            if (captureType == CaptureType.ASSISTANT) {
                AppUtils.prepareAssistantCapture()
            }
            val si = Intent(this, ScreenDetectService::class.java)
            // On Android 8.0 and later the service is started as a foreground service. Older
            // versions use plain startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ServiceStarter.startForegroundService(this, si) else startService(si)
            Log.i(logTag, "权限齐备，已自动启动实时检测 type=${captureType.name}")
        }
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == overlayRequestCode) {
            requestCapturePermission()
        } else if (requestCode == projectionRequestCode) {
            // Both RESULT_OK and a non-null data Intent are required. They are stored in LiveState
            // because this activity finishes straight after, and the service needs them to create
            // the projection.
            if (resultCode == Activity.RESULT_OK && data != null) {
                // 保存授权结果到单例
                LiveState.projectionResultCode = resultCode
                LiveState.projectionData = data
                startDetectionIfReady()
            } else {
                Toast.makeText(this, "已取消屏幕捕获授权", Toast.LENGTH_SHORT).show()
                Log.i(logTag, "MEDIA_PROJECTION 授权被取消")
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removal is wrapped in try because Shizuku calls can throw, for example when its binder
        // is gone.
        shizukuListener?.let {
            try { Shizuku.removeRequestPermissionResultListener(it) } catch (_: Throwable) {}
        }
        shizukuListener = null
    }
}
