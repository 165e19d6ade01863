/*
 * Runs a foreground Android service that opens a local HTTP listener on the port held in
 * OcrServiceState and keeps an ongoing notification showing that port, memory use or the startup
 * failure. onCreate sets up the shared state, the notification channel and foreground status. It
 * then binds the server socket and hands accepting to a daemon thread, starts a HandlerThread that
 * runs memoryTask, and registers memory callbacks. buildNotification reads OcrServiceState and
 * /proc each time it is called. onDestroy tears these down and clears the enabled flag and startup
 * error.
 */
package com.galnelin.ncnn

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import java.io.File
import java.net.ServerSocket
import unnamed.ForegroundStarter
import unnamed.MemoryNotificationTask
import unnamed.OcrChannelSetup
import unnamed.OcrEngineCache
import unnamed.OcrServiceState
import unnamed.ProcFileFilter
import unnamed.MemoryTrimListener as ServiceMemoryCallbacks
import unnamed.TaskRunnable3 as WorkerRunnable

/**
 * OCR HTTP 前台服务：托管本地 HTTP 监听，并在通知中展示端口与内存占用。
 */
class OcrHttpService : Service() {

    /** HTTP 监听实例——onCreate 创建，onDestroy 关闭。 */
    private var httpServer: OcrHttpServer? = null

    /** 内存通知刷新专用 HandlerThread。 */
    private var memoryThread: HandlerThread? = null
    /** 绑定在 [memoryThread] Looper 上的 Handler。 */
    @JvmField var handler: Handler? = null
    /** 运行标志：服务销毁时置 false。 */
    @Volatile @JvmField var running = false

    /** 系统内存回调引用：onCreate 中注册，onDestroy 中注销。 */
    @Volatile private var memoryCallbacks: ServiceMemoryCallbacks? = null

    /** 保护 [running] 状态切换的监视器——防止 [onDestroy] 与回调并发竞争。 */
    @JvmField val lock = Any()

    /** 内存信息通知刷新任务，在 [handler] 上运行。 */
    private val memoryTask = MemoryNotificationTask(11, this)

    override fun onCreate() {
        super.onCreate()
        // OcrServiceState is initialised first because the port, startupError and isServiceEnabled
        // reads below, and buildNotification, all depend on it.
        OcrServiceState.init(applicationContext)
        YoloDetector.initOnce(applicationContext)

        // 创建通知渠道（仅前台服务通知使用）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26+ the channel from OcrChannelSetup is registered before any notification is
            // posted.
            OcrChannelSetup.prepare()
            val chan = OcrChannelSetup.create()
            OcrChannelSetup.configure(chan)
            OcrChannelSetup.applyOptions(chan)
            val nm = getSystemService(NotificationManager::class.java)
            // getSystemService can return null here; the safe call then skips registration instead
            // of throwing.
            nm?.createNotificationChannel(chan)
        }

        // 作为前台服务启动——异常时以无通知模式运行。
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On API 29+ the start goes through ForegroundStarter; below that, id 9560 is
                // passed directly, the same id nm.notify later uses to replace the notification.
                ForegroundStarter.start(
                    this,
                    buildNotification(),
                )
            } else {
                startForeground(9560, buildNotification())
            }
        } catch (e: Exception) {
            // The failure is only logged, so onCreate carries on and the HTTP server still starts.
            Log.w("OcrHttpService", "startForeground 失败，以无通知模式运行：$e")
        }

        // 后台初始化线程
        Thread(WorkerRunnable(11, this)).apply { isDaemon = true }.start()

        // 启动 HTTP 服务。
        val initialPort = OcrServiceState.port
        // Inside apply, unqualified running, port and serverSocket resolve to the OcrHttpServer
        // receiver where it declares them, and the this handed to WorkerRunnable(10, this) is the
        // server, not the service.
        httpServer = OcrHttpServer(this, initialPort).apply {
            // 只要 HTTP 服务本身未 running 就尝试启动。
            if (!running) {
                try {
                    // 监听所有网卡，以便连接到本机 IP 的 LAN 客户端可以直接访问 API。
                    val bindAddr = java.net.InetAddress.getByName("0.0.0.0")
                    // A port already bound by another socket makes this constructor throw
                    // BindException, handled below.
                    serverSocket = ServerSocket(
                        initialPort,
                        /* backlog = */ 50,
                        bindAddr,
                    )
                    // The flag is set only after the socket is bound, so a failed bind leaves it
                    // false.
                    running = true
                    // 接受连接的循环是阻塞的，放在后台守护线程运行
                    Thread(WorkerRunnable(10, this)).apply { isDaemon = true; name = "ocr-http-acceptor" }.start()
                    // 启动成功：清除之前的启动失败信息并刷新状态。
                    if (OcrServiceState.startupError != null) {
                        // The error is cleared and notified only when one was set, so a normal
                        // start sends no extra state change.
                        OcrServiceState.startupError = null
                        OcrServiceState.notifyStateChanged()
                    }
                } catch (e: Exception) {
                    running = false
                    // Example: port 8080 already in use gives "端口 8080 已被占用"; any other exception
                    // shows its message, or its simple class name when the message is null.
                    val msg = if (e is java.net.BindException) "端口 $port 已被占用"
                              else "启动失败：${e.message ?: e.javaClass.simpleName}"
                    Log.e("OcrHttpServer", "server start failed: $msg", e)
                    // 启动失败：记录失败原因（变化时刷新状态），不改变启用状态。
                    if (OcrServiceState.startupError != msg) {
                        // The comparison keeps repeated identical failures from firing
                        // notifyStateChanged again.
                        OcrServiceState.startupError = msg
                        OcrServiceState.notifyStateChanged()
                    }
                    // 重新发布前台通知，展示失败原因。
                    try {
                        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        // Reposting id 9560 replaces the foreground notification, and
                        // buildNotification now sees startupError, so the title and body show the
                        // failure; any error here is swallowed so onCreate continues.
                        nm.notify(9560, buildNotification())
                    } catch (_: Throwable) {}
                }
            }
        }

        // 启动内存监控刷新线程
        val ht = HandlerThread("MemNotif").also { it.start() }
        memoryThread = ht
        // The Handler is bound to the MemNotif looper, so memoryTask runs off the main thread.
        handler = Handler(ht.looper)
        // This is the service's own flag, set before memoryTask is first posted; onDestroy clears
        // it under lock.
        running = true
        handler?.post(memoryTask)

        // 注册系统内存回调（onTrimMemory 等）。
        val callback = ServiceMemoryCallbacks(this@OcrHttpService)
        // Kept in a field so onDestroy unregisters the same instance.
        memoryCallbacks = callback
        applicationContext.registerComponentCallbacks(callback)

        // 标记服务已启用并刷新状态。
        if (!OcrServiceState.isServiceEnabled) {
            // Written and notified only when it actually changes.
            OcrServiceState.isServiceEnabled = true
            OcrServiceState.notifyStateChanged()
        }
    }

    fun buildNotification(): Notification {
        // With FLAG_UPDATE_CURRENT each rebuild reuses and updates the same PendingIntent for this
        // request code; the stop broadcast also uses code 0 but is a broadcast, and the float
        // broadcast uses code 1, so all three stay distinct.
        val pendingIntent = PendingIntent.getActivity(
            this, 0,
            Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // 停止按钮 PendingIntent → 广播给 OcrServiceStopReceiver。
        val stopIntent = PendingIntent.getBroadcast(
            this, 0,
            Intent(this, OcrServiceStopReceiver::class.java).apply {
                // This action string is the one onStartCommand checks for.
                action = "com.galnelin.ncnn.action.STOP_SERVICE"
            },
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )

        // 关闭悬浮窗 PendingIntent → 广播给 WebViewCloseReceiver。
        val floatIntent = PendingIntent.getBroadcast(
            this, 1,
            Intent(this, WebViewCloseReceiver::class.java).apply {
                action = "com.galnelin.ncnn.action.CLOSE_WEBVIEW"
            },
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )

        // HTTP 服务启动失败时标题提示失败，正文展示失败原因。
        val startupFail = OcrServiceState.startupError
        val notificationTitle = if (startupFail != null) {
            "OCR 服务启动失败"
        } else {
            "OCR 服务运行中"
        }
        val bodyText = if (startupFail == null) {
            // Values from readProcStatus are in kB; a failed read returns -1, so mem ≤ 0 falls
            // back to the port-only text.
            val mem = readProcStatus("VmRSS")
            if (mem <= 0L) {
                "本地 HTTP 端口 ${OcrServiceState.port} · 点击可停止"
            } else {
                // coerceAtLeast turns a missing VmSwap (-1) into 0, so it neither lowers the total
                // nor appears in the composition.
                val swap = readProcStatus("VmSwap").coerceAtLeast(0L)
                // 子进程的 RSS 也计入总量，否则通知里的总内存只包含主进程。
                val childRssKb = readChildProcessesRssKb()
                val peak = readProcStatus("VmHWM")
                // Example: VmRSS 204800, VmSwap 10240, children 51200 kB gives 266240 / 1024 =
                // 260MB and "200MB+10MB Swap+50MB 子进程"; integer division truncates, so the parts
                // need not sum exactly to the total.
                val totalMb = (mem + swap + childRssKb) / 1024
                // body 摘要里也标明各部分组成，避免用户只看到总量无法理解
                val composition = buildString {
                    append("${mem / 1024}MB")
                    if (swap > 0) append("+${swap / 1024}MB Swap")
                    if (childRssKb > 0) append("+${childRssKb / 1024}MB 子进程")
                }
                // The peak is shown only when VmHWM was read successfully.
                if (peak > 0) {
                    "端口 ${OcrServiceState.port} · 内存 ${totalMb}MB($composition) / 峰值 ${peak / 1024}MB · 点击可停止"
                } else {
                    "端口 ${OcrServiceState.port} · 内存 ${totalMb}MB($composition) · 点击可停止"
                }
            }
        } else {
            // On failure the body is the stored error message itself.
            startupFail
        }

        // setOnlyAlertOnce keeps repeated posts of the same id from alerting again, and setOngoing
        // makes the notification non-dismissible by swipe.
        val builder = NotificationCompat.Builder(this, "ocr_service_channel_v2")
            .setContentTitle(notificationTitle)
            .setContentText(bodyText)
            .setSmallIcon(R.mipmap.ic_launcher_foreground)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setContentIntent(pendingIntent)
            .addAction(
                0,
                "关闭悬浮窗",
                floatIntent
            )
            .addAction(
                0,
                "停止",
                stopIntent
            )

        return builder.build()
    }

    /** 汇总本应用子进程（cmdline 以「包名:」开头）的 VmRSS，单位 kB。 */
    private fun readChildProcessesRssKb(): Long {
        var totalKb = 0L
        try {
            val pkg = packageName
            // listFiles returns null when /proc cannot be listed, giving a total of 0.
            val procDirs = File("/proc").listFiles(ProcFileFilter(0)) ?: return 0L
            for (dir in procDirs) {
                // Any read or parse failure for one entry skips only that entry; the outer catch
                // keeps whatever was summed so far.
                try {
                    // cmdline 以 NUL 分隔，只取第一段（进程名）
                    val processName = String(
                        File(dir, "cmdline").readBytes()
                            .takeWhile { it != 0.toByte() }
                            .toByteArray(),
                        Charsets.UTF_8,
                    )
                    // The "pkg:" prefix matches secondary processes such as "pkg:remote" but not a
                    // process named exactly pkg, so the main process, already counted through
                    // /proc/self, is not counted twice.
                    if (!processName.startsWith("$pkg:")) continue
                    // Parses a line such as "VmRSS:   51200 kB" to 51200.
                    val rssKb = File(dir, "status")
                        .useLines { lines -> lines.firstOrNull { it.startsWith("VmRSS:") } }
                        ?.substringAfter(':')
                        ?.trim()
                        ?.split(Regex("\\s+"))
                        ?.firstOrNull()
                        ?.toLongOrNull()
                    // An entry with no parsable VmRSS adds 0.
                    totalKb += rssKb ?: 0L
                } catch (_: Exception) {
                }
            }
        } catch (_: Exception) {
        }
        return totalKb
    }

    /**
     * The stop action persists user_stopped, clears the enabled flag, stops the service and
     * returns START_NOT_STICKY so it is not recreated; every other start returns START_STICKY.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // 停止 → 禁用 HTTP 服务。通知「关闭悬浮窗」由 WebViewCloseReceiver 处理，不走这里。
        if (intent?.action == "com.galnelin.ncnn.action.STOP_SERVICE") {
            // 通知按钮「停止」= 用户主动停止 → 写入 user_stopped 标志位。
            getSharedPreferences("ocr_config", Context.MODE_PRIVATE)
                .edit().putBoolean("user_stopped", true).apply()
            if (OcrServiceState.isServiceEnabled) {
                OcrServiceState.isServiceEnabled = false
                OcrServiceState.notifyStateChanged()
            }
            stopSelf()
            return START_NOT_STICKY
        }
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        // memoryTask is removed first so it is not queued again, then running is cleared and
        // foreground removed while holding lock.
        handler?.removeCallbacks(memoryTask)
        synchronized(lock) {
            running = false
            stopForeground(STOP_FOREGROUND_REMOVE)
        }
        handler = null
        // quitSafely lets messages already due finish before the looper exits.
        memoryThread?.quitSafely()
        memoryThread = null
        // 先注销回调再释放引擎。
        memoryCallbacks?.let { applicationContext.unregisterComponentCallbacks(it) }
        memoryCallbacks = null
        // 关停 HTTP 服务端
        httpServer?.run {
            // The server flag is cleared before closing the socket; closing it makes a blocked
            // accept() throw. executor.shutdown refuses new tasks but lets running ones finish.
            running = false
            try { serverSocket?.close() } catch (_: Exception) {}
            executor.shutdown()
        }
        httpServer = null
        // 释放所有 OCR 引擎
        synchronized(OcrEngineCache.lock) {
            for (engine in OcrEngineCache.engines.values) {
                (engine as OcrEngine).release()
            }
            OcrEngineCache.engines.clear()
        }
        // Shared state is reset so observers see the service as stopped with no pending error.
        if (OcrServiceState.isServiceEnabled) {
            OcrServiceState.isServiceEnabled = false
            OcrServiceState.notifyStateChanged()
        }
        if (OcrServiceState.startupError != null) {
            OcrServiceState.startupError = null
            OcrServiceState.notifyStateChanged()
        }
        super.onDestroy()
    }

    companion object {
        /** 读取 /proc/self/status 中指定字段的数值（kB），失败返回 -1。 */
        private fun readProcStatus(key: String): Long {
            // Example: "VmHWM:   123456 kB" yields 123456; a missing line, non-numeric value or
            // I/O error yields -1.
            return try {
                val prefix = "$key:"
                File("/proc/self/status")
                    .useLines { lines -> lines.firstOrNull { it.startsWith(prefix) } }
                    ?.substringAfter(':')
                    ?.trim()
                    ?.split(Regex("\\s+"))
                    ?.firstOrNull()
                    ?.toLongOrNull() ?: -1L
            } catch (_: Exception) {
                -1L
            }
        }
    }

}
