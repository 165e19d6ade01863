/*
 * Runs the app's single screen, whose four pages live in one layout and are shown one at a time by
 * the bottom navigation. onCreate wires every button, mostly to MainClickListener with a numeric
 * code, builds the debug, permission and docs pages, and then reads OcrServiceState, OcrConfig,
 * YoloDetector and PermissionManager to fill the status rows. Several public JvmField members
 * (mode, selectedBitmap, items, page, managedPackage, optionValues) are shared with helper classes
 * that read and write them. The three pickers and the live-detection launchers are registered
 * during construction or onCreate, before the activity starts, as the Activity Result API
 * requires.
 */
package com.galnelin.ncnn

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.DocumentsContract
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.galnelin.ncnn.databinding.ActivityMainBinding
import com.galnelin.ncnn.databinding.DialogPortInputBinding
import com.galnelin.ncnn.databinding.DialogYoloLoadBinding
import java.io.File
import java.io.InputStream
import java.util.zip.ZipFile
import unnamed.AssistantLogger
import unnamed.LogAdapterState
import unnamed.MainClickListener
import unnamed.ModelImporter
import unnamed.ModelLoader
import unnamed.ModelVariantParser
import unnamed.OcrConfig
import unnamed.OcrServiceState
import unnamed.ResultCallback
import unnamed.SavedStateHandlesInitializer
import unnamed.VariantIndex
import android.Manifest
import android.app.NotificationManager
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Environment
import android.os.PowerManager
import android.provider.Settings
import android.util.Log
import com.galnelin.ncnn.databinding.ItemAppGridBinding
import unnamed.AppListLoadTask
import unnamed.ExecChannel
import unnamed.PermissionManager
import unnamed.PermissionRequest
import unnamed.TaskRunnable2
import android.widget.SeekBar
import kotlin.math.roundToInt
import unnamed.CaptureType
import unnamed.LiveDetectController
import unnamed.LiveState
import unnamed.RunnableTask

/**
 * 主界面：底部导航切换 主页 / 调试 / 权限 / 文档 四个页面。
 */
class MainActivity : AppCompatActivity() {

    /**
     * Assigned first in onCreate; any method that touches views before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityMainBinding

    /** 调试页选图 → ModelImporter(0) */
    @JvmField
    val imagePicker: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.GetContent(), callback(ModelImporter(this, 0)))

    /** 主页「加载模型文件夹」→ 文档树 → ModelImporter(1) */
    @JvmField
    val anyPicker: ActivityResultLauncher<Uri?> =
        registerForActivityResult(ActivityResultContracts.OpenDocumentTree(), callback(ModelImporter(this, 1)))

    /** 主页「导入模型 ZIP」→ ModelImporter(2) */
    @JvmField
    val zipPicker: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.GetContent(), callback(ModelImporter(this, 2)))

    /** 调试页识别方式："ocr" 或 "yolo" */
    @JvmField
    var mode: String = "ocr"

    /** 调试页选中的图片，「识别」读取它 */
    @JvmField
    var selectedBitmap: Bitmap? = null

    @JvmField
    var resultCleared: Boolean = true

    /**
     * Created in onCreate; setLogFilter returns early and refreshLogs does nothing while it is
     * null.
     */
    @JvmField
    var logState: LogAdapterState? = null

    /** 调试页预览缩放倍数 */
    private var zoom = 1f

    // ── 权限页应用网格（每页 9 个） ──
    @JvmField
    var page: Int = 0

    /** 已安装应用（ApplicationInfo），由 AppListLoadTask → TaskRunnable2 kind 7 填入。 */
    @JvmField
    val items: MutableList<Any?> = ArrayList()

    /** 权限页正在管理其 app-ops 的应用包名。 */
    @JvmField
    var managedPackage: String? = null

    /**
     * Cleared on every selectApp, so option values from one app never carry over to the next.
     */
    @JvmField
    val optionValues: MutableMap<String, String> = HashMap()

    /** 配置变化监听：0 → 服务状态，1 → OCR 模型/精度。 */
    private val serviceListener = SavedStateHandlesInitializer(this, 0)
    /**
     * Both listeners go into the shared OcrConfig.listeners list in onCreate and come out in
     * onDestroy; otherwise the list would keep calling a destroyed activity.
     */
    private val configListener = SavedStateHandlesInitializer(this, 1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Shared state is initialised before the refresh calls at the end of onCreate read it.
        OcrServiceState.init(applicationContext)
        YoloDetector.initOnce(applicationContext)

        binding.bottomNav.setOnItemSelectedListener { item ->
            switchPage(item.itemId)
            // Returning true lets the navigation bar mark the tapped item as selected.
            true
        }

        // 主页
        val home = binding.pageHome
        // Each button passes its own code to MainClickListener; codes 4, 5 and 6 reach
        // handleButton, which then dispatches on the view id.
        home.btnModelTiny.setOnClickListener(MainClickListener(this, 1))
        home.btnModelSmall.setOnClickListener(MainClickListener(this, 2))
        home.btnModelMedium.setOnClickListener(MainClickListener(this, 3))
        home.btnHttpToggle.setOnClickListener(MainClickListener(this, 4))
        home.btnHttpPort.setOnClickListener(MainClickListener(this, 5))
        home.btnPrecision.setOnClickListener(MainClickListener(this, 6))
        home.btnYoloLoad.setOnClickListener(MainClickListener(this, 19))
        home.btnYoloImportZip.setOnClickListener(MainClickListener(this, 20))

        // 调试页
        val debug = binding.pageDebug
        debug.btnLiveDetect.setOnClickListener(MainClickListener(this, 7))
        debug.btnPick.setOnClickListener(MainClickListener(this, 12))
        debug.btnRecognize.setOnClickListener(MainClickListener(this, 13))
        debug.btnZoomIn.setOnClickListener(MainClickListener(this, 14))
        debug.btnZoomOut.setOnClickListener(MainClickListener(this, 15))
        debug.btnModeOcr.setOnClickListener(MainClickListener(this, 16))
        debug.btnModeYolo.setOnClickListener(MainClickListener(this, 17))
        debug.btnLogSort.setOnClickListener(MainClickListener(this, 18))
        // The filter buttons pass tags in the same order setLogFilter uses to highlight them.
        debug.btnLogFilterAll.setOnClickListener { setLogFilter(tags[0]) }
        debug.btnLogFilterOcr.setOnClickListener { setLogFilter(tags[1]) }
        debug.btnLogFilterYolo.setOnClickListener { setLogFilter(tags[2]) }
        debug.btnLogFilterErr.setOnClickListener { setLogFilter(tags[3]) }
        debug.btnClearLog.setOnClickListener { clearLogs() }
        // A RecyclerView shows nothing without a layout manager, so both lists get one before any
        // adapter data arrives.
        debug.resultList.layoutManager = LinearLayoutManager(this)
        debug.logList.layoutManager = LinearLayoutManager(this)
        // The state must exist before setLogFilter runs, because that method returns early while
        // logState is null; it also reloads the list once.
        val state = LogAdapterState()
        logState = state
        debug.logList.adapter = state.adapter
        // The sort button label starts from the state's current order.
        debug.btnLogSort.text = if (state.reversed) "倒序" else "正序"
        setLogFilter(state.filter)

        // 权限页
        val perm = binding.pagePermission
        perm.btnShizukuReq.setOnClickListener(MainClickListener(this, 0))
        perm.permBtnNotif.setOnClickListener(MainClickListener(this, 8))
        perm.permBtnOverlay.setOnClickListener(MainClickListener(this, 9))
        perm.permBtnStorage.setOnClickListener(MainClickListener(this, 10))
        perm.permBtnBattery.setOnClickListener(MainClickListener(this, 11))
        perm.btnPrev.setOnClickListener(MainClickListener(this, 26))
        perm.btnNext.setOnClickListener(MainClickListener(this, 27))
        perm.btnRefresh.setOnClickListener(MainClickListener(this, 28))
        perm.btnRootReq.setOnClickListener(MainClickListener(this, 29))

        // 文档页
        val docs = binding.pageDocs
        docs.railApi.setOnClickListener(MainClickListener(this, 21))
        docs.railSdk.setOnClickListener(MainClickListener(this, 22))
        docs.railAutojs.setOnClickListener(MainClickListener(this, 23))
        docs.railLicense.setOnClickListener(MainClickListener(this, 24))
        docs.railSponsor.setOnClickListener(MainClickListener(this, 25))

        // setupLive registers activity result launchers, which is only allowed before the activity
        // reaches STARTED, so it has to run here.
        setupLive()
        setupPermissionPage()
        setupDocsPage()

        OcrConfig.listeners.add(serviceListener)
        OcrConfig.listeners.add(configListener)
        // Initial refresh, so the home page shows current values rather than waiting for a config
        // change to reach the listeners.
        refreshServiceStatus()
        refreshModelVariant()
        reloadModels()
        refreshModelList()
        // Styles the two mode toggles for the default "ocr".
        setMode(mode)
        // The guide opens on every create until perm_guide_shown is true in ocr_cfg; that file is
        // separate from ocr_config, which holds the service settings.
        if (!getSharedPreferences("ocr_cfg", Context.MODE_PRIVATE).getBoolean("perm_guide_shown", false)) {
            startActivity(Intent(this, OcrAutostartGuideActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Permissions can change in system settings while the activity is in the background, so
        // the rows are re-read on every resume.
        refreshPermissions()
    }

    override fun onDestroy() {
        OcrConfig.listeners.remove(serviceListener)
        OcrConfig.listeners.remove(configListener)
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only these two request codes trigger a refresh; results for any other code are ignored
        // here.
        if (requestCode == 9001 || requestCode == 9003) refreshPermissions()
    }

    /** 底部导航：只显示选中的页面。 */
    fun switchPage(itemId: Int) {
        // Exactly one page is visible for a known id; an unknown id hides all four and refreshes
        // nothing.
        binding.pageHome.root.visibility = if (itemId == R.id.nav_home) View.VISIBLE else View.GONE
        binding.pageDebug.root.visibility = if (itemId == R.id.nav_debug) View.VISIBLE else View.GONE
        binding.pagePermission.root.visibility = if (itemId == R.id.nav_permission) View.VISIBLE else View.GONE
        binding.pageDocs.root.visibility = if (itemId == R.id.nav_docs) View.VISIBLE else View.GONE
        when (itemId) {
            // Values can change while a page is hidden, so each page is refreshed as it is shown.
            R.id.nav_home -> { refreshServiceStatus(); refreshModelVariant() }
            R.id.nav_debug -> refreshLogs()
            R.id.nav_permission -> refreshPermissions()
            R.id.nav_docs -> refreshPage()
        }
    }

    // ═════════════ 主页 ═════════════

    /** HTTP 服务状态（HomePageRefresh 5）。 */
    fun refreshServiceStatus() {
        val home = binding.pageHome
        val error = OcrServiceState.startupError
        val enabled = OcrServiceState.isServiceEnabled
        // A startup error takes priority over the enabled flag, so a failed start shows the error
        // text even when enabled is true.
        home.tvService.text = when {
            error != null -> error
            enabled -> "服务运行中 · 端口 ${OcrServiceState.port}"
            else -> "服务未运行"
        }
        home.btnHttpToggle.text = if (enabled) "停止服务" else "启动服务"
        home.btnHttpPort.text = "端口 ${OcrServiceState.port}"
        // getPss reports kilobytes, and integer division truncates to MB, e.g. 153900 KB shows as
        // 150MB.
        val mem = android.os.Debug.getPss() / 1024
        home.tvMem.text = "内存 ${mem}MB"
    }

    /** OCR 模型档位与精度（HomePageRefresh 6）。 */
    fun refreshModelVariant() {
        val home = binding.pageHome
        val variant = ModelVariantParser.parse(OcrConfig.modelVariant)
        // VariantIndex maps the parsed variant to a slot: 1 is small, 2 is medium, and every other
        // value counts as tiny, so exactly one dot is lit.
        val index = VariantIndex.indexes[variant.ordinal]
        markDot(home.dotModelTiny, index != 1 && index != 2)
        markDot(home.dotModelSmall, index == 1)
        markDot(home.dotModelMedium, index == 2)
        // Any quality value other than "high" is shown as fast.
        val high = OcrConfig.qualityLevel == "high"
        home.btnPrecision.text = if (high) "精度：高精度" else "精度：快速"
        val label = if (index == 1) "V6 small" else if (index == 2) "V6 medium" else "V6 tiny"
        // Falls back to "?" when the device reports no ABIs.
        home.tvModelAbi.text = "ABI ${Build.SUPPORTED_ABIS.firstOrNull() ?: "?"} · OCR $label"
    }

    private fun markDot(dot: View, selected: Boolean) {
        dot.isSelected = selected
        dot.setBackgroundColor(ContextCompat.getColor(this, if (selected) R.color.primary else R.color.text_tertiary))
    }

    /** OcrConfig.setModelVariant 之后（其监听器已刷新圆点）：提示新档位；引擎在下次识别时按新档位加载。 */
    fun reloadModel() {
        // Only shows a message; no engine is loaded here.
        Toast.makeText(this, "OCR 模型：" + OcrConfig.modelVariant, Toast.LENGTH_SHORT).show()
    }

    /** 启动/停止 OcrHttpService。 */
    fun toggleService() {
        val intent = Intent(this, OcrHttpService::class.java)
        if (OcrServiceState.isServiceEnabled) {
            // Stopping sets user_stopped in ocr_config, and starting clears it through
            // resetUserStopped.
            getSharedPreferences("ocr_config", Context.MODE_PRIVATE).edit().putBoolean("user_stopped", true).apply()
            stopService(intent)
        } else {
            OcrConfig.resetUserStopped(this)
            startServiceCompat(intent)
        }
        refreshServiceStatus()
    }

    private fun startServiceCompat(intent: Intent) {
        // From Android O onward a service started this way must call startForeground soon after
        // starting, or the system stops it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) startForegroundService(intent) else startService(intent)
    }

    /** 端口对话框：保存到 ocr_config/port，服务运行中则重启。空或越界的端口在输入框提示并保留对话框。 */
    fun showPortDialog() {
        val dlg = DialogPortInputBinding.inflate(layoutInflater)
        dlg.etPort.setText(OcrServiceState.port.toString())
        // The positive button gets a null listener here and a real one after show(). This keeps a
        // click from dismissing the dialog automatically; getButton returns null before show().
        val dialog = AlertDialog.Builder(this)
            .setTitle("HTTP 端口")
            .setView(dlg.root)
            .setPositiveButton("保存", null)
            .setNegativeButton("取消", null)
            .create()
        dialog.show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            val port = dlg.etPort.text?.toString()?.trim()?.toIntOrNull()
            // Rejects anything that does not parse or lies outside 1024–65535: "80" and "abc" keep
            // the dialog open, while "8080" is saved.
            if (port == null || port < 1024 || port > 65535) {
                dlg.tilPort.error = "请输入 1024-65535 之间的端口"
                return@setOnClickListener
            }
            // The port is written both to prefs and to OcrConfig.port, so it holds now and after a
            // restart.
            getSharedPreferences("ocr_config", Context.MODE_PRIVATE).edit().putInt("port", port).apply()
            OcrConfig.port = port
            dialog.dismiss()
            // A running service is stopped and started again with the same intent so that it picks
            // up the new port.
            if (OcrServiceState.isServiceEnabled) {
                val intent = Intent(this, OcrHttpService::class.java)
                stopService(intent)
                startServiceCompat(intent)
            }
            refreshServiceStatus()
        }
    }

    /** 精度：高精度 ⇄ 快速（configListener 刷新按钮文字）。 */
    fun togglePrecision() {
        // Any value other than "high" switches to "high"; "high" switches to "fast".
        OcrConfig.setQualityLevel(if (OcrConfig.qualityLevel == "high") "fast" else "high")
    }

    /** YOLO 状态行。 */
    fun reloadModels() {
        val active = YoloDetector.defaultModel
        // With no default model the line reports none loaded, whatever modelCount is.
        binding.pageHome.tvYoloStatus.text = if (active == null) "未加载 YOLO 模型"
        else "已加载 ${YoloDetector.modelCount} 个模型，当前：${active.name}（${active.version}）"
    }

    /** 重建模型列表：每行 名称/版本 + 设为当前 + 删除。 */
    fun refreshModelList() {
        val list = binding.pageHome.linYoloModels
        // Old rows are removed first, so repeated calls do not stack duplicates.
        list.removeAllViews()
        for (model in YoloDetector.models) {
            val row = LinearLayout(this)
            row.orientation = LinearLayout.HORIZONTAL
            val name = TextView(this)
            name.text = model.name + " · " + model.version + if (YoloDetector.isActive(model.name)) " · 当前" else ""
            // Zero width with weight 1 lets the name take the spare space and pushes the two
            // actions to the right edge.
            row.addView(name, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            val activate = TextView(this)
            activate.text = "设为当前"
            activate.setPadding(dp(8), dp(4), dp(8), dp(4))
            // Each listener captures its own model, so a tap acts on that row's model.
            activate.setOnClickListener(ModelActivateListener(this, model))
            row.addView(activate)
            val delete = TextView(this)
            delete.text = "删除"
            delete.setPadding(dp(8), dp(4), dp(8), dp(4))
            delete.setOnClickListener(ModelDeleteListener(this, model))
            row.addView(delete)
            list.addView(row)
        }
    }

    /** 加载对话框：名称 + 版本，确认后交给 onLoad（ModelLoader 16 文件夹 / 17 压缩包）。 */
    fun loadModel(name: String, config: String, version: String, onLoad: ModelLoader) {
        val dlg = DialogYoloLoadBinding.inflate(layoutInflater)
        dlg.etYoloName.setText(name)
        // The version list is copied so that adding an unlisted version never changes the shared
        // YOLO_VERSIONS. For example, "yolov10" is appended as item 6 and selected.
        val versions = ArrayList(YOLO_VERSIONS)
        if (version !in versions) versions.add(version)
        dlg.spYoloVersion.adapter = ArrayAdapter(this, R.layout.item_yolo_version, R.id.tv_yolo_version, versions)
        dlg.spYoloVersion.setSelection(versions.indexOf(version))
        val dialog = AlertDialog.Builder(this).setView(dlg.root).create()
        dlg.tvYoloCancel.setOnClickListener { dialog.dismiss() }
        dlg.tvYoloLoad.setOnClickListener {
            val modelName = dlg.etYoloName.text?.toString()?.trim().orEmpty()
            // An empty or blank name shows an error and leaves the dialog open.
            if (modelName.isEmpty()) {
                dlg.tilYoloName.error = "请输入模型名称"
                return@setOnClickListener
            }
            dialog.dismiss()
            binding.pageHome.tvYoloStatus.text = "正在加载 $modelName…"
            // The spinner's items are strings, so the cast holds; config is passed through
            // unchanged.
            onLoad.load(modelName, dlg.spYoloVersion.selectedItem as String, config)
        }
        dialog.show()
    }

    /** 读取文档树中按显示名匹配的子文件；不存在返回 null。 */
    fun readEntry(tree: Uri, name: String): ByteArray? {
        try {
            // Lists only the direct children of the tree root, so files in subfolders are never
            // found.
            val children = DocumentsContract.buildChildDocumentsUriUsingTree(tree, DocumentsContract.getTreeDocumentId(tree))
            contentResolver.query(children, arrayOf("document_id", "_display_name"), null, null, null)?.use { c ->
                while (c.moveToNext()) {
                    // Compares display names exactly and case-sensitively, and returns the first
                    // match.
                    if (c.getString(1) == name) {
                        val doc = DocumentsContract.buildDocumentUriUsingTree(tree, c.getString(0))
                        return contentResolver.openInputStream(doc)?.use { readStream(it) }
                    }
                }
            }
        } catch (e: Exception) {
        }
        return null
    }

    // ═════════════ 调试页 ═════════════

    /** 新图片：复位缩放。 */
    fun updatePreview(bitmap: Bitmap) {
        // Zoom goes back to 1 with each new image.
        zoom = 1f
        binding.pageDebug.imageView.scaleX = 1f
        binding.pageDebug.imageView.scaleY = 1f
    }

    fun setZoom(factor: Float) {
        // Zoom multiplies with each step and has no limit, e.g. two steps of 1.25 give 1.5625.
        zoom *= factor
        binding.pageDebug.imageView.scaleX = zoom
        binding.pageDebug.imageView.scaleY = zoom
    }

    fun setMode(m: String) {
        mode = m
        // Only "ocr" or "yolo" lights a button; any other string leaves both unlit.
        styleToggle(binding.pageDebug.btnModeOcr, m == "ocr")
        styleToggle(binding.pageDebug.btnModeYolo, m == "yolo")
    }

    /**
     * Shared toggle look for the mode, log filter, capture, SDK tab and app-op buttons.
     */
    private fun styleToggle(view: TextView, selected: Boolean) {
        view.isSelected = selected
        view.setBackgroundColor(ContextCompat.getColor(this, if (selected) R.color.primary else R.color.border))
        view.setTextColor(ContextCompat.getColor(this, if (selected) R.color.on_primary else R.color.text_primary))
    }

    /** 日志列表按 AssistantLogger 当前内容重建。 */
    fun refreshLogs() {
        logState?.reload()
    }

    fun setLogFilter(kind: String) {
        val state = logState ?: return
        state.filter = kind
        val debug = binding.pageDebug
        styleToggle(debug.btnLogFilterAll, kind == tags[0])
        styleToggle(debug.btnLogFilterOcr, kind == tags[1])
        styleToggle(debug.btnLogFilterYolo, kind == tags[2])
        styleToggle(debug.btnLogFilterErr, kind == tags[3])
        state.reload()
    }

    fun clearLogs() {
        // Holds the list's monitor while clearing, so code that also synchronizes on
        // AssistantLogger.entries sees the clear as one step.
        synchronized(AssistantLogger.entries) { AssistantLogger.entries.clear() }
        refreshLogs()
    }

    // ═════════════ 实时检测 ═════════════

    /** Register LiveDetectController.captureLauncher/overlayLauncher, set statusView/toggleButton,
     *  btnCapRoot/Shizuku/Assistant/Mp, seekConf/tvConf, seekInterval/tvInterval. */
    private fun setupLive() {
        val debug = binding.pageDebug
        // The controller keeps these views so that it can update the status and button text
        // itself.
        LiveDetectController.statusView = debug.status
        LiveDetectController.toggleButton = debug.btnLiveDetect
        debug.btnLiveDetect.text = if (LiveState.running) "停止实时检测" else "开始实时检测"
        // 系统投影授权结果 → 保存授权数据并启动检测服务
        LiveDetectController.captureLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { r ->
                val data = r.data
                // The projection is stored only for RESULT_OK with non-null data, so the saved
                // code is always RESULT_OK.
                if (r.resultCode == android.app.Activity.RESULT_OK && data != null) {
                    LiveState.projectionResultCode = r.resultCode
                    LiveState.projectionData = data
                    LiveDetectController.requestCapture(this, CaptureType.MEDIA_PROJECTION)
                } else {
                    Toast.makeText(this, "已取消屏幕捕获授权", Toast.LENGTH_SHORT).show()
                }
            }
        // 悬浮窗设置页返回后由用户再次点击「开始实时检测」（见 LiveDetectController.toggleCapture）
        LiveDetectController.overlayLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

        // 截图方式：保存到 ocr_cfg/capture_type；检测中切换（系统投影除外，它需要重新授权）则用新方式重启
        val prefs = getSharedPreferences("ocr_cfg", Context.MODE_PRIVATE)
        // linkedMapOf keeps insertion order, so buttons are styled and wired in a fixed order.
        val capButtons = linkedMapOf(
            CaptureType.MEDIA_PROJECTION to debug.btnCapMp,
            CaptureType.ROOT to debug.btnCapRoot,
            CaptureType.SHIZUKU to debug.btnCapShizuku,
            CaptureType.ASSISTANT to debug.btnCapAssistant
        )
        // A missing saved type lights no button.
        val showCapture = {
            val saved = prefs.getString("capture_type", null)
            for ((t, v) in capButtons) styleToggle(v, t.name == saved)
        }
        for ((t, v) in capButtons) {
            v.setOnClickListener {
                prefs.edit().putString("capture_type", t.name).apply()
                showCapture()
                // Restarts only while detection runs, the new type is not media projection, and
                // the type actually changed.
                if (LiveState.running && t != CaptureType.MEDIA_PROJECTION && t != LiveState.captureType) {
                    LiveState.captureType = t
                    stopService(Intent(this, ScreenDetectService::class.java))
                    // The new run is posted 500 ms after the stop and gets the application
                    // context, not the activity.
                    LiveDetectController.mainHandler.postDelayed(RunnableTask(t, 1, applicationContext), 500L)
                }
            }
        }
        showCapture()

        // 置信度阈值 0.01–1.00（下次启动检测时生效）
        debug.seekConf.max = 100
        // Progress is the threshold in hundredths, e.g. 0.25 becomes 25. It is set before the
        // listener is attached, so this first set does not write the threshold back.
        debug.seekConf.progress = (LiveDetectController.threshold * 100).roundToInt()
        debug.tvConf.text = "置信度 %.2f".format(LiveDetectController.threshold)
        debug.seekConf.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress 0 becomes 0.01, so the threshold range is 0.01 to 1.00.
                LiveDetectController.threshold = progress.coerceAtLeast(1) / 100f
                debug.tvConf.text = "置信度 %.2f".format(LiveDetectController.threshold)
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        // 截图间隔 30–2000 ms
        debug.seekInterval.max = 2000
        // ProgressBar clamps progress to its max, so an interval above 2000 puts the bar at its
        // end.
        debug.seekInterval.progress = LiveState.intervalMs.toInt()
        debug.tvInterval.text = "间隔 ${LiveState.intervalMs} ms"
        debug.seekInterval.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Values below 30 become 30, e.g. dragging to 10 gives 30 ms.
                LiveState.intervalMs = progress.coerceAtLeast(30).toLong()
                debug.tvInterval.text = "间隔 ${LiveState.intervalMs} ms"
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    // ═════════════ 权限页 ═════════════

    private fun setupPermissionPage() {
        // 首次加载已安装应用（同「刷新」按钮）
        Thread(AppListLoadTask(this, 0)).start()
    }

    /** 系统是否允许本应用显示通知。 */
    fun hasNotificationAccess(): Boolean =
        getSystemService(NotificationManager::class.java)?.areNotificationsEnabled() ?: false

    fun refreshPermissions() {
        refreshPermissionRows()
        refreshPermissionSummary()
    }

    /** 四行权限状态：通知 / 悬浮窗 / 文件访问 / 电池优化。 */
    fun refreshPermissionRows() {
        val perm = binding.pagePermission
        // Below Android 13 there is no runtime notification permission, but notifications can
        // still be switched off, so both checks are needed.
        val notif = (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) ==
            PackageManager.PERMISSION_GRANTED) && hasNotificationAccess()
        // 同 OcrAutoJsPluginService.hasAllFilesAccess：查询抛错按未授权处理
        val storage = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) runCatching { Environment.isExternalStorageManager() }.getOrDefault(false)
        else checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        // A missing PowerManager counts as not exempt.
        val battery = getSystemService(PowerManager::class.java)?.isIgnoringBatteryOptimizations(packageName) ?: false
        showPermStatus(perm.permStatusNotif, "通知", notif)
        showPermStatus(perm.permStatusOverlay, "悬浮窗", Settings.canDrawOverlays(this))
        showPermStatus(perm.permStatusStorage, "文件访问", storage)
        showPermStatus(perm.permStatusBattery, "忽略电池优化", battery)
    }

    private fun showPermStatus(view: TextView, name: String, granted: Boolean) {
        view.text = name + if (granted) "：已授权" else "：未授权"
        view.setTextColor(ContextCompat.getColor(this, if (granted) R.color.primary else R.color.accent))
    }

    /** 高级通道（root / Shizuku）状态。 */
    fun refreshPermissionSummary() {
        val perm = binding.pagePermission
        perm.tvRoot.text = if (PermissionManager.isRootAvailable()) "Root：已授权" else "Root：未授权"
        perm.tvShizuku.text = if (PermissionManager.isShizukuAvailable()) "Shizuku：已授权" else "Shizuku：未授权或未运行"
        // Any channel other than root or Shizuku shows the no-channel hint.
        perm.tvChannelHint.text = when (PermissionManager.detectChannel()) {
            ExecChannel.ROOT -> "当前通道：root，可管理应用权限"
            ExecChannel.SHIZUKU -> "当前通道：Shizuku，可管理应用权限"
            else -> "无高级通道：请求 root 或 Shizuku 后才能修改应用权限"
        }
    }

    /** 电池优化：交给 OcrBatteryGuideActivity 弹出系统的豁免对话框。 */
    fun openSettings() {
        startActivity(Intent(this, OcrBatteryGuideActivity::class.java))
        // Refreshes at once; onResume refreshes again when the user comes back.
        refreshPermissions()
    }

    /** 应用网格：第 page 页的 9 个应用，每行 3 个；点选后列出其 app-ops。 */
    fun updatePage() {
        val perm = binding.pagePermission
        perm.gridApps.removeAllViews()
        // Integer ceiling of size / 9, e.g. 20 apps give 3 pages, and page 2 holds indexes 18 and
        // 19.
        val pageCount = (items.size + 8) / 9
        perm.tvNoApps.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        // A page past the last one draws no cells, though the label still shows page + 1.
        perm.tvPage.text = if (pageCount == 0) "0 / 0" else "${page + 1} / $pageCount"
        val from = page * 9
        var row: LinearLayout? = null
        for (i in from until minOf(from + 9, items.size)) {
            // A new row starts at every third cell; the first pass always starts one, so row!!
            // below is never null.
            if ((i - from) % 3 == 0) {
                row = LinearLayout(this)
                row.orientation = LinearLayout.HORIZONTAL
                row.weightSum = 3f
                perm.gridApps.addView(row)
            }
            // items must hold only ApplicationInfo; anything else throws ClassCastException.
            val app = items[i] as ApplicationInfo
            val cell = ItemAppGridBinding.inflate(layoutInflater, row, false)
            cell.icon.setImageDrawable(app.loadIcon(packageManager))
            cell.name.text = app.loadLabel(packageManager)
            // Weight 1 inside a weightSum of 3 gives each cell a third of the row, even on a short
            // last row.
            cell.root.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
            cell.root.setOnClickListener { selectApp(app.packageName) }
            row!!.addView(cell.root)
        }
    }

    /** 选中应用：读取它声明的 app-ops 及当前模式（后台），由 SwitchTask 1 建行。 */
    private fun selectApp(pkg: String) {
        managedPackage = pkg
        // Old option values and op rows are cleared before the background read fills them again.
        optionValues.clear()
        val perm = binding.pagePermission
        perm.linAppOps.removeAllViews()
        perm.tvOpLoading.visibility = View.VISIBLE
        perm.tvOpCount.text = "正在管理：$pkg"
        // A null message marks this as an op lookup for pkg rather than a channel result.
        Thread(PermissionRequest(this, pkg, null)).start()
    }

    /** 标出 tag（OP_KEYS 之一）等于 mode 的按钮。 */
    fun applyOpStates(buttons: Array<TextView>, mode: String) {
        // Tags are compared with equals, so a button lights up when its tag string equals mode.
        for (b in buttons) styleToggle(b, b.tag == mode)
    }

    /** 同 applyOpStates（OptionChangeTask 的 row 即该行四个按钮）。 */
    fun applyOption(row: Array<TextView>, value: String) = applyOpStates(row, value)

    /**
     * Rounds to the nearest pixel, e.g. 4 dp at density 2.625 gives 10.5 + 0.5 = 11 px.
     */
    fun dp(v: Int): Int = (v * resources.displayMetrics.density + 0.5f).toInt()

    // ═════════════ 文档 / 关于 ═════════════

    /** 文档页分区：0 API、1 SDK、2 Auto.js、3 许可、4 赞助与关于。 */
    private var docTab = 0

    /** SDK 标签：0 OCR、1 YOLO、2 Web。 */
    private var sdkTab = 0

    private fun setupDocsPage() {
        val docs = binding.pageDocs
        // Appends views without clearing first, so this setup must run only once.
        for (e in DocsContent.apiRoutes) docs.docsFieldsContainer.addView(docEntry(e))
        docs.txtTabOcr.setOnClickListener { showSdkTab(0) }
        docs.txtTabYolo.setOnClickListener { showSdkTab(1) }
        docs.txtTabWeb.setOnClickListener { showSdkTab(2) }
        docs.btnCopySdk.setOnClickListener { copyText(docs.txtSdkCode.text.toString()) }
        docs.btnSaveSdk.setOnClickListener { saveSdk() }
        docs.scrollAutojs.addView(docText(DocsContent.autojsIntro, false))
        docs.scrollAutojs.addView(docText(DocsContent.autojsCode, true))
        // Assumes the scroll view's first child is a LinearLayout; otherwise the cast throws.
        val licenses = docs.scrollLicense.getChildAt(0) as LinearLayout
        for (e in DocsContent.licenses) licenses.addView(docEntry(e))
        (docs.scrollSponsor.getChildAt(0) as LinearLayout).addView(docText(DocsContent.sponsor, false))

        // 关于
        val about = docs.aboutContent
        about.aboutBrandName.text = getString(R.string.app_name)
        about.aboutBrandTagline.text = DocsContent.aboutTagline
        // A null versionName or a lookup failure shows 1.0.
        val version = try {
            packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: Exception) {
            null
        } ?: "1.0"
        about.aboutBrandMeta.text = "版本 $version"
        for (f in DocsContent.aboutFeatures) about.aboutFeatures.addView(docText("• $f", false))
        for (c in DocsContent.platformChips) about.aboutPlatformChips.addView(chip(c))
        for (c in DocsContent.stackChips) about.aboutStackChips.addView(chip(c))
        for (e in DocsContent.licenses) about.ossDetails.addView(docText("${e.name} · ${e.desc}", false))
        about.aboutFooter.text = DocsContent.aboutFooter
        about.btnOss.setOnClickListener {
            // Each tap flips the details open or closed and turns the chevron 180 degrees.
            val open = about.ossDetails.visibility != View.VISIBLE
            about.ossDetails.visibility = if (open) View.VISIBLE else View.GONE
            about.ossChevron.rotation = if (open) 180f else 0f
        }
    }

    fun selectTab(index: Int) {
        // Only stores the index; refreshPage must run afterwards to redraw.
        docTab = index
    }

    /** 只显示 [docTab] 对应的分区，并标出选中的侧栏项。 */
    fun refreshPage() {
        val docs = binding.pageDocs
        docs.tvDocSection.text = DocsContent.sections[docTab]
        docs.scrollFields.visibility = if (docTab == 0) View.VISIBLE else View.GONE
        docs.scrollSdk.visibility = if (docTab == 1) View.VISIBLE else View.GONE
        docs.scrollAutojs.visibility = if (docTab == 2) View.VISIBLE else View.GONE
        docs.scrollLicense.visibility = if (docTab == 3) View.VISIBLE else View.GONE
        docs.scrollSponsor.visibility = if (docTab == 4) View.VISIBLE else View.GONE
        // Tab 4 shows both the sponsor text and the about card.
        docs.aboutContent.root.visibility = if (docTab == 4) View.VISIBLE else View.GONE
        val rails = listOf(docs.railApi, docs.railSdk, docs.railAutojs, docs.railLicense, docs.railSponsor)
        rails.forEachIndexed { i, rail ->
            rail.isSelected = i == docTab
            rail.setBackgroundColor(if (i == docTab) ContextCompat.getColor(this, R.color.border) else Color.TRANSPARENT)
        }
        // Redrawing the SDK tab picks up a port changed since it was last shown.
        if (docTab == 1) showSdkTab(sdkTab)
    }

    /** SDK 标签：标题、示例代码（当前端口）与每个方法一行（item_sdk_method，可复制）。 */
    private fun showSdkTab(index: Int) {
        sdkTab = index
        val docs = binding.pageDocs
        val tab = DocsContent.sdkTabs[index]
        styleToggle(docs.txtTabOcr, index == 0)
        styleToggle(docs.txtTabYolo, index == 1)
        styleToggle(docs.txtTabWeb, index == 2)
        val port = OcrServiceState.port.toString()
        docs.txtSdkTitle.text = tab.title
        // Every {port} token gets the current port, e.g. 8080 is put into the base address.
        docs.txtSdkCode.text = tab.code.replace("{port}", port)
        // Throws if the layout lacks sdkMethods.
        val methods = docs.scrollSdk.findViewById<LinearLayout>(R.id.sdkMethods)!!
        // Old method rows are removed so that switching tabs does not stack them.
        methods.removeAllViews()
        for (m in tab.methods) {
            val row = com.galnelin.ncnn.databinding.ItemSdkMethodBinding.inflate(layoutInflater, methods, false)
            row.tvMethodName.text = m.name
            row.tvMethodDesc.text = m.desc
            row.tvMethodCall.text = m.call
            row.btnCopyMethod.setOnClickListener { copyText(m.call) }
            methods.addView(row.root)
        }
    }

    private fun copyText(text: String) {
        val cm = getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
        cm.setPrimaryClip(android.content.ClipData.newPlainText("sdk", text))
        Toast.makeText(this, "已复制", Toast.LENGTH_SHORT).show()
    }

    /** 把当前 SDK 示例写到应用外部文件目录（没有时用内部目录）。 */
    private fun saveSdk() {
        val tab = DocsContent.sdkTabs[sdkTab]
        try {
            val file = File(getExternalFilesDir(null) ?: filesDir, tab.fileName)
            // Writes the text shown on screen, with the port already filled in, and replaces any
            // earlier file of the same name.
            file.writeText(binding.pageDocs.txtSdkCode.text.toString())
            Toast.makeText(this, "已保存：${file.absolutePath}", Toast.LENGTH_LONG).show()
        } catch (e: Exception) {
            // Any write error is reported in a toast instead of being thrown.
            Toast.makeText(this, "保存失败：${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    private fun docText(text: String, code: Boolean): TextView = TextView(this).apply {
        this.text = text
        setPadding(dp(8), dp(4), dp(8), dp(4))
        if (code) {
            typeface = android.graphics.Typeface.MONOSPACE
            setTextIsSelectable(true)
        }
    }

    /** 名称 / 说明 / 示例 三行。 */
    private fun docEntry(e: DocsContent.Entry): View = LinearLayout(this).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(0, dp(4), 0, dp(4))
        // Bold is built on the row's current typeface.
        addView(docText(e.name, false).apply { setTypeface(typeface, android.graphics.Typeface.BOLD) })
        addView(docText(e.desc, false))
        addView(docText(e.call, true))
    }

    private fun chip(text: String): TextView = TextView(this).apply {
        this.text = text
        setPadding(dp(8), dp(2), dp(8), dp(2))
        setBackgroundColor(ContextCompat.getColor(this@MainActivity, R.color.border))
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
        ).apply { marginEnd = dp(4) }
    }

    companion object {
        /** 日志筛选：全部 / OCR / YOLO / 错误 */
        @JvmField
        val tags = arrayOf("all", "ocr", "yolo", "err")

        /** YOLO 加载对话框的版本选项（"yolo" = 自动识别） */
        @JvmField
        val YOLO_VERSIONS = listOf("yolo", "yolov5", "yolov8", "yolov9", "yolov11", "yolo26")

        /**
         * OP_KEYS and OP_LABELS are index-aligned: OP_KEYS[i] is stored as a button's tag, and
         * OP_LABELS[i] is its text.
         */
        @JvmField
        val OP_KEYS = arrayOf("allow", "ignore", "deny", "default")

        @JvmField
        val OP_LABELS = arrayOf("允许", "忽略", "拒绝", "默认")

        /** 同 OP_KEYS / OP_LABELS（TaskRunnable2 kind 8 按它们显示模式名）。 */
        @JvmField
        val OPTION_VALUES = OP_KEYS

        /**
         * OPTION_VALUES and OPTION_LABELS point to the same arrays as OP_KEYS and OP_LABELS, so
         * any change to one shows in the other.
         */
        @JvmField
        val OPTION_LABELS = OP_LABELS

        /** 通道已可用或请求有结果：刷新通道状态；成功则后台经通道授予本应用所需权限，由 TaskRunnable2 kind 6 汇总提示。 */
        @JvmStatic
        fun showAuthResult(a: MainActivity, channel: String, granted: Boolean, okMsg: String, failMsg: String) {
            Log.i("MainActivity", "$channel 通道: granted=$granted")
            // The summary refreshes whether or not access was granted.
            a.refreshPermissionSummary()
            if (!granted) {
                Toast.makeText(a, failMsg, Toast.LENGTH_LONG).show()
                return
            }
            // The permission list is read off the UI thread and the result handed back through
            // runOnUiThread.
            Thread {
                val results = PermissionManager.getPermissionItems()
                a.runOnUiThread(TaskRunnable2(PermissionRequest(a, null, okMsg), 6, results))
            }.start()
        }

        /** 同 showAuthResult。 */
        @JvmStatic
        fun onChannelGrantResult(a: MainActivity, channel: String, granted: Boolean, okMsg: String, failMsg: String) =
            showAuthResult(a, channel, granted, okMsg, failMsg)

        /** MainClickListener 4/5/6：按 id 分派主页的三个按钮。 */
        @JvmStatic
        fun handleButton(a: MainActivity, v: View) {
            // Any other id is ignored.
            when (v.id) {
                R.id.btnHttpToggle -> a.toggleService()
                R.id.btnHttpPort -> a.showPortDialog()
                R.id.btnPrecision -> a.togglePrecision()
            }
        }

        /**
         * Reads the whole stream into memory; closing it is left to the caller.
         */
        @JvmStatic
        fun readStream(input: InputStream): ByteArray = input.readBytes()

        /**
         * Overwrites any existing file.
         */
        @JvmStatic
        fun writeFile(file: File, data: ByteArray) = file.writeBytes(data)

        /** 压缩包中名为 name（或以 /name 结尾）的条目；没有或读取失败返回 null。 */
        @JvmStatic
        fun readZipEntry(zip: File, name: String): ByteArray? {
            // Tries the exact entry name first, then the first file entry ending in "/" + name, so
            // "model.param" also matches "yolo/v8/model.param". Any failure returns null, and use
            // closes the zip.
            return try {
                ZipFile(zip).use { z ->
                    val entry = z.getEntry(name)
                        ?: z.entries().asSequence().firstOrNull { !it.isDirectory && it.name.endsWith("/$name") }
                        ?: return null
                    z.getInputStream(entry).use { it.readBytes() }
                }
            } catch (e: Exception) {
                null
            }
        }

        /**
         * The cast is checked against ActivityResultCallback at runtime, but its type argument is
         * not, so the launcher's result type must match what the ResultCallback accepts.
         */
        @Suppress("UNCHECKED_CAST")
        private fun <O> callback(c: ResultCallback): ActivityResultCallback<O> = c as ActivityResultCallback<O>
    }
}
