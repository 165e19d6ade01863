/*
 * Runs the live screen-detection session from one process-wide object. toggleCapture checks the
 * loaded model, overlay permission and the saved capture method, and asks for whichever grant that
 * method still lacks. When nothing is missing it calls requestCapture, which records the method in
 * LiveState and hands off to startDetectService. That starts ScreenDetectService, posts a
 * running-state update through mainHandler and starts one LiveStatusTicker, and stopCapture undoes
 * each of these steps. Two flags are kept apart: LiveState.running marks the session, while the
 * local running only stops a second ticker from being posted.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import com.galnelin.ncnn.CapturePermissionActivity
import com.galnelin.ncnn.MainActivity
import com.galnelin.ncnn.ScreenDetectService
import com.galnelin.ncnn.YoloDetector
import rikka.shizuku.Shizuku

/**
 * ═══════════════════════════════════════════════════════════
 * LiveDetectController — 实时检测会话控制器
 * ═══════════════════════════════════════════════════════════
 *
 * 封装实时屏幕检测全生命周期：
 * - 截图方式选择（Root/Shizuku/数字助理/媒体投影）
 * - ScreenDetectService 启停
 * - 浮窗权限
 * - YOLO 检测定时任务
 *
 * 单例模式——整个进程共享一份状态。
 */
object LiveDetectController {
    @JvmField
    var statusView: TextView? = null

    @JvmField
    var toggleButton: Button? = null

    /** 实时浮窗自动检测定时任务 */
    @JvmField
    var sessionTask: LiveStatusTicker? = null

    /** MediaProjection 截图权限回调（StartActivityForResult） */
    @JvmField
    var captureLauncher: ActivityResultLauncher<Intent>? = null

    /** 悬浮窗权限审批回调 */
    @JvmField
    var overlayLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Only ever set to true here, by the first overlay request in toggleCapture. While it is true,
     * a later tap without the permission shows a toast instead of reopening the settings page.
     */
    @JvmField
    var overlayDenied: Boolean = false

    /** 更新状态的主线程Handler */
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Holds the Shizuku result listener registered in toggleCapture. It is set back to null when
     * registration or the permission request fails.
     */
    @JvmField
    var shizukuListener: PermissionResultListener? = null

    // ── 状态 ──────────────────────────────
    /** 检测中标记 */
    @JvmField
    var running: Boolean = false

    /** 置信度阈值 */
    @JvmField
    var threshold: Float = 0.25f

    /**
     * Passes the method's enum name in the capture_type extra. FLAG_ACTIVITY_NEW_TASK lets a
     * non-Activity context start the activity. Any failure is only logged, so the caller cannot
     * tell whether the activity opened.
     */
    @JvmStatic
    fun launchCapturePermission(context: Context, type: CaptureType) {
        try {
            val intent = Intent(context, CapturePermissionActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("capture_type", type.name)
            context.startActivity(intent)
            Log.i("LiveDetect", "已拉起 CapturePermissionActivity 申请权限 type=" + type.name)
        } catch (e: Throwable) {
            Log.e("LiveDetect", "拉起 CapturePermissionActivity 失败", e)
        }
    }

    /**
     * Can be called from any thread: the LiveStateDisplay is posted to the main looper and runs
     * later, not before this method returns.
     */
    @JvmStatic
    fun notifyState(running: Boolean) {
        mainHandler.post(LiveStateDisplay(0, running))
    }

    /**
     * Always ends by starting the detection service. For ASSISTANT it first asks AppUtils to open
     * the assistant capture session, and a false result only produces a toast and a log line; the
     * service still starts.
     */
    @JvmStatic
    fun requestCapture(activity: MainActivity, t: CaptureType) {
        LiveState.captureType = t

        // 方式为数字助理
        if (t == CaptureType.ASSISTANT) {
            val ok = AppUtils.requestAssistantCapture()
            if (ok) {
                Log.i("LiveDetect", "requestCapture 已触发系统级截图会话")
            } else {
                Toast.makeText(
                    activity,
                    "未能唤醒数字助理截图：请确认本应用已设为系统默认数字助理（设置→应用→默认应用→语音助手），并先长按 Home 唤醒一次",
                    Toast.LENGTH_LONG
                ).show()
                Log.w("LiveDetect", "requestCapture 返回 false（service 未就绪或 showSession 失败）")
            }
        }
        // 无论什么类型，只要走到这一步，就去创建服务
        startDetectService(activity)
    }

    /**
     * Works as a start/stop switch keyed on LiveState.running. Starting needs, in order, a loaded
     * YOLO model, overlay permission and a valid saved capture method. Each missing prerequisite
     * shows a message and returns without starting anything, and a method whose grant is missing
     * starts the grant request and then returns.
     */
    @JvmStatic
    fun toggleCapture(activity: MainActivity) {
        if (LiveState.running) {
            stopCapture(activity)
            return
        }
        if (!YoloDetector.loaded) {
            Toast.makeText(activity, "请先在主页「YOLO 检测」加载模型", Toast.LENGTH_SHORT).show()
            return
        }
        // 浮窗权限
        if (!Settings.canDrawOverlays(activity)) {
            if (overlayDenied) {
                Toast.makeText(activity, "悬浮窗权限已被永久拒绝，请到主页「权限」栏请求", Toast.LENGTH_LONG).show()
            } else {
                // The flag is set before launching, and it is set even when overlayLauncher is
                // null and nothing opens.
                overlayDenied = true
                try {
                    overlayLauncher?.launch(
                        Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:${activity.packageName}")
                        )
                    )
                } catch (_: Exception) {
                    Toast.makeText(activity, "无法打开悬浮窗权限页面", Toast.LENGTH_SHORT).show()
                }
            }
            return
        }
        // 读取保存的截图方式
        val saved = activity.getSharedPreferences("ocr_cfg", Context.MODE_PRIVATE)
            .getString("capture_type", null)
        if (saved == null) {
            Toast.makeText(
                activity,
                "请先在「截图方式」面板里选择截图方式（Root / Shizuku / 数字助理 / 系统投影）",
                Toast.LENGTH_LONG
            ).show()
            return
        }
        // valueOf throws on a name that is not a CaptureType constant, and runCatching turns that
        // into null. An unknown or NONE value is deleted from ocr_cfg, so the next tap reaches the
        // saved == null prompt instead of failing the same way again.
        val t = runCatching { CaptureType.valueOf(saved) }.getOrNull()
        if (t == null || t === CaptureType.NONE) {
            activity.getSharedPreferences("ocr_cfg", Context.MODE_PRIVATE)
                .edit().remove("capture_type").apply()
            Toast.makeText(
                activity,
                "请先在「截图方式」面板里选择截图方式（Root / Shizuku / 数字助理 / 系统投影）",
                Toast.LENGTH_LONG
            ).show()
            return
        }
        when (t) {
            // Projection consent is requested through captureLauncher and the method returns at
            // once; the service is not started on this path.
            CaptureType.MEDIA_PROJECTION -> {
                LiveState.captureType = CaptureType.MEDIA_PROJECTION
                val mpm = activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                captureLauncher?.launch(mpm.createScreenCaptureIntent())
                return
            }
            CaptureType.ROOT -> {
                // Without root, the check runs on a new LiveRootCheck thread and this tap ends.
                // With root already granted, control falls through to requestCapture.
                if (!AppUtils.isRootGranted()) {
                    Toast.makeText(activity, "正在请求 root 授权，请在弹出的授权框中点击「允许」", Toast.LENGTH_LONG).show()
                    Thread(LiveRootCheck(activity, 0)).start()
                    return
                }
            }
            CaptureType.SHIZUKU -> {
                if (!ShizukuBackend().isReady()) {
                    // If the Shizuku binder is unreachable there is nothing to ask. Otherwise the
                    // listener is registered before requestPermission, so it is in place when the
                    // answer arrives.
                    if (!Shizuku.pingBinder()) {
                        Toast.makeText(activity, "Shizuku 未连接：请先启动 Shizuku（adb/root 方式）并确保本应用已配对", Toast.LENGTH_LONG).show()
                        return
                    }
                    val l = PermissionResultListener(1, activity)
                    shizukuListener = l
                    try {
                        Shizuku.addRequestPermissionResultListener(l)
                    } catch (_: Throwable) {
                        // If registration fails, the field is cleared but the permission request
                        // is still made.
                        shizukuListener = null
                    }
                    try {
                        Shizuku.requestPermission(1337)
                    } catch (e: Throwable) {
                        Log.e("LiveDetect", "Shizuku.requestPermission 失败", e)
                        Toast.makeText(
                            activity,
                            "无法发起 Shizuku 授权（请确认 Shizuku 版本支持 requestPermission）",
                            Toast.LENGTH_LONG
                        ).show()
                        // After a failed request the listener is unregistered and dropped.
                        try { Shizuku.removeRequestPermissionResultListener(l) } catch (_: Throwable) {}
                        shizukuListener = null
                    }
                    return
                }
            }
            CaptureType.ASSISTANT -> {
                val grant = AssistantBackend(activity)
                // ASSISTANT proceeds only when AssistantBackend reports ready. Otherwise a toast
                // explains the required setup.
                if (!grant.isReady()) {
                    Toast.makeText(
                        activity,
                        "请先在系统设置将本应用设为默认数字助理（设置→应用→默认应用→语音助手），并先长按 Home 唤醒一次",
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
            }
            else -> return
        }
        // Reached only for ROOT with root already granted, SHIZUKU already ready, and ASSISTANT
        // ready.
        requestCapture(activity, t)
    }

    /**
     * Marks the session running and copies threshold into LiveState.confThreshold before the
     * service is started. From Android O onward, startForegroundService is used; older versions
     * use startService.
     */
    @JvmStatic
    fun startDetectService(activity: MainActivity) {
        LiveState.running = true
        LiveState.confThreshold = threshold
        // 启动服务
        val svc = Intent(activity, ScreenDetectService::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.startForegroundService(svc)
        } else {
            activity.startService(svc)
        }
        notifyState(true)
        startTicker()
    }

    @JvmStatic
    fun startTicker() {
        // Guarded by the local running flag, so repeated starts post only one LiveStatusTicker.
        // sessionTask keeps that ticker so stopCapture can remove it from mainHandler.
        if (running) return
        running = true
        val task = LiveStatusTicker(1)
        sessionTask = task
        mainHandler.post(task)
    }

    /**
     * Clears LiveState.running and cancels the assistant session. With a non-null activity it also
     * stops local voice interaction and the service, ignoring each failure. A null activity still
     * posts the stopped state and removes the ticker.
     */
    @JvmStatic
    fun stopCapture(activity: MainActivity?) {
        LiveState.running = false

        AppUtils.cancelAssistantCapture()

        // 停止本地语音交互
        if (activity != null) {
            try { activity.stopLocalVoiceInteraction() } catch (_: Exception) {}
        }
        // 停录屏服务
        if (activity != null) {
            try {
                activity.stopService(Intent(activity, ScreenDetectService::class.java))
            } catch (_: Exception) {
            }
        }
        notifyState(false)

        // 停止定时任务
        running = false
        // running is cleared first, so a later startTicker can post a fresh ticker.
        sessionTask?.let { mainHandler.removeCallbacks(it) }
        sessionTask = null
    }
}
