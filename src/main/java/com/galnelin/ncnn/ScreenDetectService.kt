/*
 * Runs a foreground service that takes screen frames from the capture backend chosen by
 * LiveState.captureType and runs YOLO detection on them on a dedicated HandlerThread. The detected
 * boxes are mapped into physical-screen pixels. onStartCommand first promotes the service to the
 * foreground, then builds the backend and acquires the shared overlay. It then starts the backend
 * with a callback that uses frameInFlight to let only one frame at a time onto processHandler.
 * processFrame updates LiveState, the logs, YoloResultWriter and the overlay, and recycles every
 * bitmap it touched. onDestroy stops capture, releases the overlay reference and resets LiveState.
 */
package com.galnelin.ncnn

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.graphics.Point
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.SystemClock
import android.util.Log
import android.view.WindowManager
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import unnamed.AssistantBackend
import unnamed.AssistantLogger
import unnamed.CaptureBackend
import unnamed.CaptureType
import unnamed.ForegroundStarter
import unnamed.LiveDetectController
import unnamed.LiveState
import unnamed.LogEntry
import unnamed.MediaProjectionBackend
import unnamed.RootBackend
import unnamed.ServiceStarter
import unnamed.ShizukuBackend
import unnamed.StreamUtils

/**
 * OCR 实时屏幕检测前台服务：按所选截屏方式取帧，在后台线程做 YOLO 检测，
 * 把结果映射到物理屏坐标后更新状态、日志与悬浮标注窗。
 */
class ScreenDetectService : Service() {

  companion object {
    const val CHANNEL_ID = "ocr_live_detect"
    /**
     * Scaled frames are always this wide, and their height follows the aspect ratio; the
     * coordinate mapping in processFrame divides by this width.
     */
    const val DET_W = 640
    const val NOTIF_ID = 1002
  }

  /**
   * Assigned by exactly one branch of onStartCommand, then stopped and nulled in onDestroy.
   */
  private var backend: CaptureBackend? = null
  /**
   * Non-null only for the MEDIA_PROJECTION capture type.
   */
  private var mediaProjection: MediaProjection? = null
  private var overlayView: LiveOverlayView? = null
  /**
   * Guards against a second onStartCommand on the same instance. Every failure path and onDestroy
   * reset it to false.
   */
  private var started = false

  /**
   * The thread is started when the service is constructed and quit in onDestroy, so a service
   * instance uses only one processing thread.
   */
  private val processThread = HandlerThread("OcrProcessFrame").apply { start() }
  val processHandler = Handler(processThread.looper)
  /** 单帧背压：前一帧未处理完时直接丢弃新帧。 */
  val frameInFlight = AtomicBoolean(false)
  /** 上一次送入处理的帧时间戳（elapsedRealtime）。 */
  var lastAcceptedFrameMs: Long = 0L

  override fun onBind(intent: Intent?): IBinder? = null

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    // This runs before the duplicate check, so even ignored deliveries reach initOnce.
    YoloDetector.initOnce(applicationContext)
    if (started) {
      Log.w("ScreenDetect", "onStartCommand 重复投递（实例已在运行），忽略")
      return START_NOT_STICKY
    }
    started = true
    // 前台服务类型：系统投影捕获用 MEDIA_PROJECTION；其他捕获源不需要 MP token，
    //   API 34+ 用 SPECIAL_USE，API 29+ 用 DATA_SYNC。
    val captureType = LiveState.captureType
    val canUseMp = captureType == CaptureType.MEDIA_PROJECTION
    // Example: ROOT on API 34 gives SPECIAL_USE, and SHIZUKU on API 30 gives DATA_SYNC. Below Q
    // the 0 value is only logged, because startForeground is called without a type.
    val fgsType = if (canUseMp) {
      ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION
    } else {
      when {
        android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE ->
          ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
        android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q ->
          ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
        else -> 0
      }
    }
    // Promotion happens before any backend exists. On failure it clears LiveState and
    // LiveDetectController and removes the pending session task, so no caller sees a running
    // session that is not capturing.
    try {
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
        ForegroundStarter.startTyped(this, buildNotification(), fgsType)
      } else {
        startForeground(NOTIF_ID, buildNotification())
      }
    } catch (e: Exception) {
      // 前台化失败：记录真实原因并复位状态，不留"started=true 但根本没捕获"的状态。
      android.util.Log.e("ScreenDetect", "startForeground 被拒 type=$fgsType", e)
      AssistantLogger.logException(
        "ScreenDetect",
        "前台服务启动被拒：${e.message}",
        "startForeground type=$fgsType", e
      )
      val reason = "前台服务权限不足：${e.message}"
      LiveState.running = false
      LiveState.statusText = reason
      LiveDetectController.notifyState(false)
      LiveDetectController.running = false
      LiveDetectController.sessionTask?.let { LiveDetectController.mainHandler.removeCallbacks(it) }
      LiveDetectController.sessionTask = null
      started = false
      stopSelf()
      return START_NOT_STICKY
    }

    // Every failure branch returns before LiveState.running is set to true, so running means a
    // backend was built.
    when (captureType) {
      CaptureType.SHIZUKU -> {
        android.util.Log.i("ScreenDetect", "onStartCommand backend=SHIZUKU（无需 MP token）")
        backend = ShizukuBackend()
      }
      CaptureType.ROOT -> {
        android.util.Log.i("ScreenDetect", "onStartCommand backend=ROOT（无需 MP token）")
        backend = RootBackend()
      }
      CaptureType.ASSISTANT -> {
        android.util.Log.i("ScreenDetect", "onStartCommand backend=ASSISTANT（无需 MP token）")
        backend = AssistantBackend(this)
        // This message reflects assistantActive only at start; the first processed frame
        // overwrites statusText.
        LiveState.statusText = if (StreamUtils.assistantActive) "数字助理捕获中…"
          else "数字助理未激活：设为默认助手并唤醒一次"
      }
      CaptureType.MEDIA_PROJECTION -> {
        val rc = LiveState.projectionResultCode
        val data = LiveState.projectionData
        android.util.Log.i("ScreenDetect", "onStartCommand MP rc=$rc dataNull=${data == null}")
        if (data == null) {
          android.util.Log.e("ScreenDetect", "缺少屏幕捕获授权数据：data==null")
          AssistantLogger.logError(
            "ScreenDetect", "缺少屏幕捕获授权数据",
            "MEDIA_PROJECTION 授权结果 data==null（未授权或已过期）"
          )
          LiveState.running = false
          LiveState.statusText = "缺少屏幕捕获授权数据"
          started = false; stopSelf()
          return START_NOT_STICKY
        }
        try {
          val mpm = getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
          mediaProjection = mpm.getMediaProjection(rc, data)
        } catch (e: Exception) {
          android.util.Log.e("ScreenDetect", "getMediaProjection failed", e)
          AssistantLogger.logException(
            "ScreenDetect", "屏幕捕获启动失败：${e.message}",
            "getMediaProjection failed", e
          )
          LiveState.running = false
          LiveState.statusText = "屏幕捕获启动失败：${e.message}"
          started = false; stopSelf()
          return START_NOT_STICKY
        }
        android.util.Log.i("ScreenDetect", "getMediaProjection OK")
        // The grant is cleared once it has been consumed, so a later start without a fresh grant
        // takes the data == null path above.
        LiveState.projectionData = null
        LiveState.projectionResultCode = -1
        backend = MediaProjectionBackend(this, mediaProjection!!)
      }
      else -> {
        android.util.Log.e(
          "ScreenDetect",
          "无可用后端 type=$captureType（ROOT/SHIZUKU/ASSISTANT 全部不可用）"
        )
        AssistantLogger.logError(
          "ScreenDetect", "无可用截图方式",
          "type=$captureType（ROOT/SHIZUKU/ASSISTANT 全部不可用，请手动选「系统投影」）"
        )
        LiveState.running = false
        LiveState.statusText = "无可用截图方式：请在设置里手动选「系统投影」并接受授权"
        started = false; stopSelf()
        return START_NOT_STICKY
      }
    }

    // The overlay is acquired only after a backend exists, so failed starts never take an overlay
    // reference.
    LiveState.running = true
    setupOverlay()

    // 新捕获源启动 → 复位帧时间戳
    lastAcceptedFrameMs = 0L
    // 背压：前一帧未处理完时丢弃新帧，防止卡顿时帧堆积
    backend!!.start { bitmap: Bitmap ->
      val nowProbe = SystemClock.elapsedRealtime()
      // This is stamped before the backpressure check, so it records every delivered frame,
      // including the ones dropped below.
      lastAcceptedFrameMs = nowProbe
      // 丢帧保护：前一帧还在处理 → 本帧直接丢弃（回收 bitmap）
      if (!frameInFlight.compareAndSet(false, true)) {
        // A dropped frame never reaches processFrame, so its bitmap has to be recycled here.
        if (!bitmap.isRecycled) {
          bitmap.recycle()
        }
        return@start
      }
      // From here processFrame owns the bitmap. The flag is cleared in finally, so a throwing
      // frame does not block all later frames.
      processHandler.post {
        try {
          processFrame(bitmap)
        } finally {
          frameInFlight.set(false)
        }
      }
    }
    return START_NOT_STICKY
  }

  override fun onDestroy() {
    backend?.stop(); backend = null
    // 共享浮窗：仅当最后一个浮窗型服务退出时才真正移除（引用计数归零）
    try {
      // Only a service that acquired the overlay releases its hold. The count never goes below
      // zero. The shared overlay is removed only when no other holder is left.
      if (overlayView != null && StreamUtils.overlayRefCount > 0) StreamUtils.overlayRefCount--
      if (overlayView != null && StreamUtils.overlayRefCount <= 0) {
        // Example: with two holders the count goes from 2 to 1 and the view stays. The last holder
        // takes it from 1 to 0, and the view is removed here. Removal errors are ignored so that
        // teardown continues.
        StreamUtils.sharedOverlay?.let { v -> try { StreamUtils.viewManager?.removeView(v) } catch (e: Exception) {} }
        StreamUtils.sharedOverlay = null
        StreamUtils.viewManager = null
      }
    } catch (e: Exception) {}
    overlayView = null; mediaProjection?.stop(); mediaProjection = null
    LiveState.projectionData = null; LiveState.projectionResultCode = -1; LiveState.running = false
    started = false
    LiveState.statusText = "已停止"
    // quitSafely lets messages that are already due finish before the looper stops. This thread
    // cannot be restarted for this instance.
    processThread.quitSafely()
    super.onDestroy()
  }

  /**
   * 单帧处理（后台线程）：
   * 1. 按 [DET_W] 等比缩放后逐个所选模型检测
   * 2. 推理坐标 → 原始帧坐标 → 物理屏坐标
   * 3. 更新状态文案、日志、结果输出与悬浮标注窗
   *
   * bitmap 在任何路径都回收，防止内存泄漏。
   */
  fun processFrame(bitmap: Bitmap) {
    // Both bitmaps are held in variables so that finally can recycle whichever ones were created
    // before an exception.
    var scaledCopy: Bitmap? = null
    var scaled: Bitmap? = null
    try {
      // ── 物理屏几何快照（每帧 getRealSize，屏幕旋转后立即感知）
      val wm = getSystemService(WINDOW_SERVICE) as WindowManager
      // Querying this for every frame makes a rotation take effect on the next frame.
      val realSize = Point().also { wm.defaultDisplay.getRealSize(it) }
      val rotation = wm.defaultDisplay.rotation

      // ── 缩放到检测宽度 DET_W，高度按比例（至少 1）
      val sw = bitmap.width; val sh = bitmap.height
      // Example: a 1080x2400 frame gives 2400*640/1080 = 1422 after integer division. max keeps
      // very wide frames at a height of at least 1.
      val dh = max(1, sh * DET_W / sw)
      val frameCopy = bitmap.copy(Bitmap.Config.ARGB_8888, false)
      scaledCopy = frameCopy
      // Passing false selects nearest-neighbour scaling.
      val scaledBmp = Bitmap.createScaledBitmap(bitmap, DET_W, dh, false)
      scaled = scaledBmp

      // ── 检测：按所选模型逐个检测缩放图，key=模型名
      val detAllInRef = LinkedHashMap<String, List<YoloDetector.YoloBox>>()
      // When detection is off or no model is loaded, the map stays empty. The frame then reports
      // model "?" with 0 targets, and the overlay gets an empty list.
      if (LiveState.detectEnabled && YoloDetector.loaded) {
        val selectedSet = LiveState.selectedModels
        for (name in YoloDetector.modelNames) {
          // A null selection means that every model in YoloDetector.modelNames runs.
          if (selectedSet != null && !selectedSet.contains(name)) continue
          detAllInRef[name] = YoloDetector.detect(scaledBmp, LiveState.confThreshold, 0.45f, name)
        }
      }

      // 默认模型优先，否则取第一个模型
      val modelName = detAllInRef.keys.firstOrNull { it == YoloDetector.defaultModel?.name }
        ?: detAllInRef.keys.firstOrNull() ?: "?"
      // The default model wins if it ran. Otherwise the first key in modelNames order is used,
      // because LinkedHashMap keeps insertion order.
      val dets: List<YoloDetector.YoloBox> = detAllInRef[modelName] ?: emptyList()

      // ── 推理坐标（缩放图）→ 原始帧坐标 → 物理屏坐标
      val oriMapSx = frameCopy.width.toFloat() / DET_W
      val oriMapSy = frameCopy.height.toFloat() / dh
      val meW = realSize.x; val meH = realSize.y
      val oriented = backend?.isOriented() ?: false
      val mapped = LinkedHashMap<String, List<YoloDetector.YoloBox>>()
      for ((name, boxes) in detAllInRef) {
        val frameBoxes = boxes.map {
          YoloDetector.YoloBox(
            it.x1 * oriMapSx, it.y1 * oriMapSy, it.x2 * oriMapSx, it.y2 * oriMapSy,
            it.score, it.classId, it.className
          )
        }
        // Portrait example: a 2400x1080 frame on a 1080x2400 screen. The frame point (600, 270)
        // maps to x = (1 - 270/1080)*1080 = 810 and y = 600/2400*2400 = 600. Because x is flipped,
        // min/max over all four corners rebuilds a well-ordered box.
        mapped[name] = if (!oriented && meW <= meH) {
          // 非 oriented 源且竖屏：帧坐标旋转 90° 映射到屏幕（帧 y → 屏幕 x 取反，帧 x → 屏幕 y）
          frameBoxes.map { b ->
            val corners = arrayOf(b.x1 to b.y1, b.x2 to b.y1, b.x2 to b.y2, b.x1 to b.y2)
            val xs = corners.map { (_, y) -> (1f - y / sh) * meW }
            val ys = corners.map { (x, _) -> x / sw * meH }
            YoloDetector.YoloBox(
              xs.minOrNull()!!, ys.minOrNull()!!, xs.maxOrNull()!!, ys.maxOrNull()!!,
              b.score, b.classId, b.className
            )
          }
        } else {
          // oriented 源或横屏：按宽高直接拉伸
          frameBoxes.map { b ->
            YoloDetector.YoloBox(
              b.x1 * meW / sw, b.y1 * meH / sh, b.x2 * meW / sw, b.y2 * meH / sh,
              b.score, b.classId, b.className
            )
          }
        }
      }
      // This uses the same model as dets. The status line counts dets, while the overlay and the
      // first-box log use these screen-space boxes.
      val primary = mapped[modelName] ?: emptyList()

      // 检测统计单行文案
      val topScore = dets.maxOfOrNull { it.score } ?: 0f
      LiveState.statusText =
        "源:${backend?.captureType()?.name ?: "?"} | 模型:$modelName | 目标:${dets.size} | 最高分:${"%.2f".format(topScore)} | rot=$rotation"

      // Only frames that reach this point without an exception are counted. The 20-frame logging
      // cadence below depends on this count.
      frameCount++

      // ── 详细状态日志（每 20 帧 + 任何有检出的帧都打）────────
      if (frameCount % 20 == 0 || dets.isNotEmpty()) {
        // This line is logged on every 20th frame and on every frame with detections from the
        // chosen model.
        android.util.Log.i(
          "ScreenDetect",
          "processFrame#$frameCount 源=${backend?.captureType()?.name} " +
            "cap=${sw}x$sh real=${meW}x$meH rot=$rotation oriented=${backend?.isOriented()} " +
            "目标=${dets.size} 最高分=${"%.2f".format(topScore)}"
        )
      }

      if (mapped.isNotEmpty()) {
        // The writer receives every model's mapped list, including empty ones, tagged with the
        // frame count.
        YoloResultWriter.enqueue(mapped, frameCount.toLong())
      }
      if (primary.isNotEmpty()) {
        val first = primary.first()
        android.util.Log.i("ScreenDetect",
          "首框(屏幕像素) x[${first.x1.toInt()},${first.x2.toInt()}] " +
          "y[${first.y1.toInt()},${first.y2.toInt()}] " +
          "cls=${first.className} 屏幕=${meW}x$meH")
      }

      // ── 各模型命中写入日志面板（每 1 s 最多一次）
      val hasAny = mapped.values.any { it.isNotEmpty() }
      if (hasAny) {
        val curEm = SystemClock.elapsedRealtime()
        // Example: a hit at 5000 ms is logged, a hit at 5600 ms is skipped, and a hit at 6000 ms
        // is logged.
        if (curEm - lastYoloLogMs >= 1000) {
          lastYoloLogMs = curEm
          val tagChips = mutableListOf<String>()
          val sb = StringBuilder()
          var idx = 0
          for ((mname, boxes) in mapped) {
            if (boxes.isEmpty()) continue
            // idx counts only models that have hits, so labels are numbered 1, 2, … among those
            // models, not by position in the map.
            idx++
            val topc = boxes.maxByOrNull { it.score } ?: boxes.first()
            tagChips.add("模型" + idx + "·检测命中·" + topc.className)
            sb.append("【模型").append(idx).append(' ').append(mname).append("】\n")
            for (bm in boxes) {
              sb.append("  ").append(bm.className).append(' ')
                .append("%.2f".format(bm.score))
                .append("  坐标[").append(bm.x1.toInt()).append(',').append(bm.y1.toInt())
                .append("]-[").append(bm.x2.toInt()).append(',').append(bm.y2.toInt()).append("]\n")
            }
          }
          val tagStr = tagChips.joinToString(" ｜ ")
          sb.append("分辨率 ").append(meW).append('x').append(meH)
          AssistantLogger.append(
            LogEntry(System.currentTimeMillis(), "APP", tagStr, sb.toString(), "ok", 0f, 0L, "yolo")
          )
        }
      }

      // Only the chosen model's boxes are drawn, in screen pixels together with the screen size.
      if (LiveState.showBoxes) {
        overlayView?.setBoxes(primary, meW, meH)
      } else {
        overlayView?.clear()
      }
    } catch (e: Exception) {
      // The exception is logged and swallowed, so the thread keeps processing later frames;
      // frameCount is not advanced.
      android.util.Log.e("ScreenDetect", "processFrame err", e)
      AssistantLogger.logException(
        "ScreenDetect",
        "帧处理异常",
        "processFrame 出错（检测/映射/绘制阶段）",
        e
      )
    } finally {
      // finally 保证 Bitmap 在任何路径下都被回收
      safeRecycle(scaled); safeRecycle(scaledCopy); safeRecycle(bitmap)
    }
  }

  /** 已处理帧数（只在处理线程上累加）。 */
  private var frameCount = 0

  /**
   * 上一次统计日志时间戳（elapsedRealtime），
   *       将日志节流到最多 1 条/秒，防止刷屏。
   */
  private var lastYoloLogMs = 0L

  /** 安全回收：跳过 null / 已回收的 Bitmap。 */
  private fun safeRecycle(bmp: Bitmap?) { if (bmp != null && !bmp.isRecycled) bmp.recycle() }

  private fun setupOverlay() {
    // A null result leaves overlayView null. processFrame's overlay calls then do nothing, and
    // onDestroy skips the reference decrement.
    overlayView = StreamUtils.acquireOverlay(this)
    if (overlayView == null) {
      android.util.Log.w("ScreenDetect", "未授予 SYSTEM_ALERT_WINDOW，悬浮标注窗不显示")
      return
    }
    android.util.Log.i("ScreenDetect", "overlay acquired (shared)")
  }

  private fun buildNotification(): Notification {
    val mgr = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
    // On O and later the channel is created before the builder that uses it.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
      ServiceStarter.prepareChannel()
      mgr.createNotificationChannel(
        ServiceStarter.createChannel()
      )
    }
    val builder = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
      ServiceStarter.newBuilder(this)
    } else {
      // Before O, notifications have no channel, so the plain deprecated builder is used.
      @Suppress("DEPRECATION") Notification.Builder(this)
    }
    return builder
      .setContentTitle("OCR 实时屏幕检测")
      .setContentText("正在捕获屏幕并本地推理")
      .setSmallIcon(android.R.drawable.ic_menu_camera)
      .build()
  }
}
