/*
 * Keeps a registry of native YOLO detectors loaded through JNI, with each model stored in its own
 * subdirectory under filesDir/yolo_models. initOnce must run first: it creates that root, opens
 * the preferences and restores each subdirectory that holds both model files, as long as the
 * native load succeeds. importModel and importModelFromSource copy files into a fresh
 * subdirectory, write config.txt and pass the bytes to load, which stores the native handle in
 * modelMap. detect and detectAll look up a handle and unpack its flat float result. unload,
 * deleteModel and release free those native handles.
 */
package com.galnelin.ncnn

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipInputStream

/**
 * YOLO 多模型检测器单例。
 *
 * 目录结构：filesDir/yolo_models/{model_name}/
 *   ├── config.txt        (可选) name=xxx  version=yolo11n
 *   ├── coco.names        (可选) 每行一个类名，index = classId
 *   ├── model.ncnn.param  (必须)
 *   ├── model.ncnn.bin    (必须)
 *   └── metadata.yaml     (可选)
 *
 * 所有 .ncnn.* 文件名固定，通过 config.txt 中的 name/version/imgsz 管理元数据。
 */
object YoloDetector {
    private const val TAG = "YoloDetector"
    private const val PREF = "ocr_cfg"
    private const val KEY_ACTIVE = "yolo_active"
    private const val DIR_NAME = "yolo_models"
    private const val FILE_PARAM = "model.ncnn.param"
    private const val FILE_BIN = "model.ncnn.bin"
    private const val FILE_NAMES = "coco.names"
    private const val FILE_CONFIG = "config.txt"
    private const val FILE_METADATA = "metadata.yaml"

    // 默认值（当 config.txt 缺失时使用）
    private const val DEFAULT_VERSION = "yolo"
    private const val DEFAULT_IMGSZ = 640

    /**
     * Insertion order matters: nameByOrder, orderOf, detectAll and the fallback choice of active
     * model all follow it. Keys are model names, which can differ from the directory names on
     * disk.
     */
    private val modelMap = LinkedHashMap<String, YoloModel>()
    /**
     * Name of the active model, used when detect gets no name. Every mutator shown keeps it either
     * null or a key of modelMap.
     */
    var defaultName: String? = null
        private set
    /**
     * Stays null until initOnce runs, so every preference write below is skipped through the safe
     * call until then.
     */
    private var prefs: SharedPreferences? = null
    /**
     * Also serves as the "already initialised" flag for initOnce; the import methods return false
     * while it is null.
     */
    private var modelsRoot: File? = null

    data class YoloBox(
        val x1: Float, val y1: Float, val x2: Float, val y2: Float,
        val score: Float, val classId: Int, val className: String
    )

    data class YoloModel(
        val name: String,
        val handle: Long,
        val classNames: List<String>,
        val version: String,
        val imgsz: Int,
        val source: String
    )

    /**
     * Runs on first access to the object, so the library is in place before any external function
     * is called.
     */
    init {
        System.loadLibrary("ocr_engine")
    }

    // ── JNI ──
    private external fun nativeLoadYolo(
        param: ByteArray, bin: ByteArray, names: String, imgsz: Int, config: String
    ): Long

    /**
     * Returns six floats per box (x1, y1, x2, y2, score, classId), or null, which detect turns
     * into an empty list.
     */
    private external fun nativeDetect(
        handle: Long, bitmap: Bitmap, score: Float, iou: Float
    ): FloatArray?

    private external fun nativeReleaseYolo(handle: Long)

    val loaded: Boolean get() = modelMap.isNotEmpty()
    /** 已加载模型数量 */
    val modelCount: Int get() = modelMap.size
    /**
     * Only reflects the active model; use classNamesOf for any other loaded model.
     */
    val classNames: List<String> get() = defaultModel?.classNames ?: emptyList()
    val modelNames: List<String> get() = modelMap.keys.toList()
    val models: List<YoloModel> get() = modelMap.values.toList()
    /** 默认（当前激活）模型 */
    val defaultModel: YoloModel? get() = defaultName?.let { modelMap[it] }

    fun isActive(name: String): Boolean = defaultName == name
    fun classNamesOf(name: String): List<String> = modelMap[name]?.classNames ?: emptyList()

    // ── Init & Discovery ──

    @Synchronized fun initOnce(context: Context) {
        // Makes the call idempotent: a second call, even after release, does not rescan the
        // directory.
        if (modelsRoot != null) return
        val root = File(context.filesDir, DIR_NAME).also { if (!it.exists()) it.mkdirs() }
        modelsRoot = root
        prefs = context.applicationContext.getSharedPreferences(PREF, Context.MODE_PRIVATE)

        var first: String? = null
        // File.listFiles gives no guaranteed order, so which model counts as "first" depends on
        // the filesystem listing.
        root.listFiles { f -> f.isDirectory }?.forEach { modelDir ->
            val param = File(modelDir, FILE_PARAM)
            val bin = File(modelDir, FILE_BIN)
            if (param.exists() && bin.exists()) {
                // Only the raw text is kept here, because the native loader takes the names as one
                // newline-separated string.
                val names = loadClassNamesFromDir(modelDir).first
                val configText = File(modelDir, FILE_CONFIG)
                    .takeIf { it.exists() }?.readText(Charsets.UTF_8)?.trim().orEmpty()
                val (cfgName, cfgVersion, cfgImgsz) = parseConfig(configText)
                // A name= entry in config.txt overrides the directory name as the map key.
                val modelName = cfgName.ifEmpty { modelDir.name }
                val paramBytes = param.readBytes()
                val binBytes = bin.readBytes()
                val decoderCfg = normalizeDecoderCfg(configText)
                // Blank, "yolo" and "yolo26" all count as unspecified. parseConfig returns "yolo"
                // when there is no version line, so a missing version triggers detection. An
                // explicit "version=yolo26" still survives, because autoDetectVersion first
                // returns the config's own version line.
                val version = if (cfgVersion.isBlank() || cfgVersion == "yolo26" || cfgVersion == "yolo") {
                    autoDetectVersion(paramBytes, modelDir, configText)
                } else cfgVersion
                // imgsz goes to native as parsed, so it may be 0 when config.txt lacks it. Only
                // the Kotlin record below substitutes DEFAULT_IMGSZ.
                val handle = nativeLoadYolo(paramBytes, binBytes, names, cfgImgsz, decoderCfg)
                if (handle != 0L) {
                    val classNames = names.lines().map { it.trim() }.filter { it.isNotEmpty() }
                    modelMap[modelName] = YoloModel(modelName, handle, classNames, version, if (cfgImgsz > 0) cfgImgsz else DEFAULT_IMGSZ, "file")
                    first = first ?: modelName
                    Log.i(TAG, "initOnce: restored $modelName ($version, imgsz=$cfgImgsz, ${classNames.size} classes)")
                } else {
                    Log.w(TAG, "initOnce: skip $modelName (nativeLoadYolo=0)")
                }
            }
        }
        // A stored active name is honoured only if that model actually loaded; otherwise the first
        // restored model is used, or null if none loaded.
        defaultName = prefs?.getString(KEY_ACTIVE, null)?.takeIf { modelMap.containsKey(it) } ?: first
    }

    // ── Lookup helpers ──

    /** 按序号（1-based，插入顺序）取模型名。 */
    fun nameByOrder(order: Int): String? = modelMap.keys.elementAtOrNull(order - 1)

    /** 根据模型名计算它在列表中的序号（1-based），未找到返回 0。 */
    fun orderOf(name: String): Int = modelMap.keys.indexOf(name) + 1

    /** 返回所有模型（按插入顺序）。 */
    fun list(): List<YoloModel> = modelMap.values.toList()

    // ── Load / Import ──

    fun load(name: String, version: String, param: ByteArray, bin: ByteArray, names: String, imgsz: Int = DEFAULT_IMGSZ, config: String = "", source: String = "file"): Boolean {
        // The new handle is created before the old one is touched, so a failed load leaves any
        // existing model of the same name in place.
        val handle = nativeLoadYolo(param, bin, names, imgsz, config)
        if (handle == 0L) return false
        // Reloading under an existing name frees the previous native handle before the map entry
        // is replaced.
        modelMap[name]?.let { nativeReleaseYolo(it.handle) }
        val classNames = names.lines().map { it.trim() }.filter { it.isNotEmpty() }
        // imgsz of 0 or below is recorded as DEFAULT_IMGSZ, so 0 becomes 640.
        modelMap[name] = YoloModel(name, handle, classNames, version, if (imgsz <= 0) DEFAULT_IMGSZ else imgsz, source)
        // Only the first model loaded into an empty registry becomes active here. Later loads
        // leave the active model alone; importModel calls setActive itself.
        if (defaultName == null) { defaultName = name; prefs?.edit()?.putString(KEY_ACTIVE, name)?.apply() }
        return true
    }

    /** 从文件系统导入模型到模型库，自动创建子目录 */
    fun importModel(
        name: String, srcDir: File, version: String,
        imgsz: Int,
        config: String = ""
    ): Boolean {
        if (!srcDir.isDirectory) return false
        val root = modelsRoot ?: return false
        // The directory comes from the sanitised name, but unload below uses the raw name as the
        // map key.
        val safeName = safeDirName(name)
        val targetDir = File(root, safeName)

        // 删除同名旧目录
        if (targetDir.exists()) {
            // The old model's native handle is freed before its files are deleted.
            unload(name)
            targetDir.deleteRecursively()
        }
        targetDir.mkdirs()

        // When several .param or .bin files exist, the first one listed is taken, and it is stored
        // under the fixed name.
        val paramFile = srcDir.listFiles { f -> f.isFile && f.name.endsWith(".param", ignoreCase = true) }?.firstOrNull()
        val binFile = srcDir.listFiles { f -> f.isFile && f.name.endsWith(".bin", ignoreCase = true) }?.firstOrNull()
        // Nothing is left behind if either file is missing.
        if (paramFile == null || binFile == null) { targetDir.deleteRecursively(); return false }

        paramFile.copyTo(File(targetDir, FILE_PARAM), overwrite = true)
        binFile.copyTo(File(targetDir, FILE_BIN), overwrite = true)

        // Class names come from the source directory using the same priority as at startup. They
        // are written as coco.names only when something was found, so an empty result leaves
        // native to its 1-class fallback.
        val (names, _) = loadClassNamesFromDir(srcDir)
        if (names.isNotEmpty()) File(targetDir, FILE_NAMES).writeText(names, Charsets.UTF_8)

        val metadata = File(srcDir, FILE_METADATA)
        if (metadata.exists()) metadata.copyTo(File(targetDir, FILE_METADATA), overwrite = true)

        // An explicit config argument wins over a config.txt in the source directory.
        val configText = config.ifEmpty {
            File(srcDir, FILE_CONFIG).takeIf { it.exists() }?.readText(Charsets.UTF_8).orEmpty()
        }
        val decoderCfg = normalizeDecoderCfg(configText)

        // Bytes are read back from the copies in the target directory, so the loaded model matches
        // what initOnce will restore next time.
        val paramBytes = File(targetDir, FILE_PARAM).readBytes()
        val binBytes = File(targetDir, FILE_BIN).readBytes()
        val finalVersion = if (version.isBlank() || version == "yolo26" || version == "yolo") {
            // The source directory is scanned rather than the target, because only the source
            // still has the original .param file names and metadata for detection.
            autoDetectVersion(paramBytes, srcDir, configText)
        } else version

        // config.txt is written before loading, so the directory is complete for the next initOnce
        // scan.
        writeConfig(targetDir, name, finalVersion, imgsz, decoderCfg)
        val ok = load(name, finalVersion, paramBytes, binBytes, names, imgsz, decoderCfg, "file")
        if (ok) {
            // An import always becomes the active model when it succeeds, even if another model
            // was active.
            setActive(name)
        }
        if (!ok) targetDir.deleteRecursively()
        return ok
    }

    /** 从文件路径或 zip 导入 */
    fun importModelFromSource(name: String, src: File, version: String, imgsz: Int = 640, config: String = ""): Boolean {
        // Returns false until initOnce has set the models root.
        val root = modelsRoot ?: return false
        if (src.isDirectory) return importModel(name, src, version, imgsz, config)
        // Any plain file that is not a .zip is rejected.
        if (!src.isFile || !src.name.lowercase().endsWith(".zip")) return false
        val safeName = safeDirName(name)
        // initOnce scans this directory but skips it, because model files never sit directly
        // inside it.
        val tmpDir = File(root, "_tmp_inbox").also { it.mkdirs() }
        val tmpDirFile = File(tmpDir, "${safeName}_unzip")
        if (!unzipToDir(src, tmpDirFile)) { tmpDirFile.deleteRecursively(); return false }
        val modelDir = resolveModelDir(tmpDirFile)
        if (modelDir == null) { tmpDirFile.deleteRecursively(); return false }
        // Config lookup order: the explicit argument, then config.txt beside the model files, then
        // config.txt at the archive root.
        val cfgText = if (config.isEmpty()) {
            val cfg1 = File(modelDir, FILE_CONFIG)
            val cfg2 = File(tmpDirFile, FILE_CONFIG)
            when {
                cfg1.exists() -> cfg1.readText(Charsets.UTF_8)
                cfg2.exists() -> cfg2.readText(Charsets.UTF_8)
                else -> ""
            }
        } else config
        val ok = importModel(name, modelDir, version, imgsz, cfgText)
        // The extracted copy is removed whether or not the import succeeded; importModel has
        // already copied what it needs.
        tmpDirFile.deleteRecursively()
        return ok
    }

    // ── Detect ──

    fun detect(bitmap: Bitmap, confThreshold: Float = 0.25f, iouThreshold: Float = 0.45f, modelName: String? = null): List<YoloBox> {
        // A null name means the active model. An unknown name gives no model, so the result is
        // empty.
        val m = when (modelName) {
            null -> defaultModel
            else -> modelMap[modelName]
        }
        if (m == null) return emptyList()
        val flat = nativeDetect(m.handle, bitmap, confThreshold, iouThreshold) ?: return emptyList()
        // Each box takes six floats, so size / 6 is the exact capacity for well-formed output.
        val boxes = ArrayList<YoloBox>(flat.size / 6)
        var i = 0
        // Only complete six-float groups are read. For a 13-float array, boxes start at 0 and 6;
        // at i = 12, 17 < 13 fails and the trailing float is ignored.
        while (i + 5 < flat.size) {
            val classId = flat[i + 5].toInt()
            // A class id outside the name list is shown as its number; for example, id 7 with
            // three names becomes "7".
            val className = m.classNames.getOrNull(classId) ?: classId.toString()
            boxes.add(YoloBox(flat[i], flat[i + 1], flat[i + 2], flat[i + 3], flat[i + 4], classId, className))
            i += 6
        }
        return boxes
    }

    /** 对所有已加载模型执行检测，返回 {modelName: [YoloBox,...]} */
    fun detectAll(bitmap: Bitmap, confThreshold: Float = 0.25f, iouThreshold: Float = 0.45f, names: Set<String>? = null): Map<String, List<YoloBox>> {
        // Returns an empty map when no model is loaded.
        if (!loaded) return LinkedHashMap()
        val result = LinkedHashMap<String, List<YoloBox>>()
        for (name in modelNames) {
            // A null filter means every model. Requested names that are not loaded are simply
            // absent from the result.
            if (names != null && name !in names) continue
            result[name] = detect(bitmap, confThreshold, iouThreshold, name)
        }
        return result
    }

    // ── Version detection ──

    /**
     * 公共接口：自动检测版本，可供 UI 层调用。
     * @param paramBytes .param 文件内容
     * @param metadata metadata.yaml 内容（null=无）
     * @param configStr config.txt 内容
     * @return 检测到的版本字符串
     */
    fun detectVersion(paramBytes: ByteArray?, metadata: String?, configStr: String): String {
        // Before initOnce there is nowhere to write the metadata, so the metadata argument is
        // ignored on this path.
        val root = modelsRoot ?: return autoDetectVersion(paramBytes ?: ByteArray(0), File("."), configStr)
        // A timestamped scratch directory holds the metadata text, because autoDetectVersion reads
        // it only as a file.
        val tmp = File(root, "_tmp_detect_${System.currentTimeMillis()}")
        return try {
            tmp.mkdirs()
            if (metadata != null) File(tmp, FILE_METADATA).writeText(metadata, Charsets.UTF_8)
            autoDetectVersion(paramBytes ?: ByteArray(0), tmp, configStr)
        } catch (e: Exception) {
            Log.w(TAG, "detectVersion failed: ${e.message}")
            "yolo"
        } finally {
            // The scratch directory is removed on both success and failure; on failure the result
            // is "yolo".
            tmp.deleteRecursively()
        }
    }

    private fun autoDetectVersion(paramBytes: ByteArray, modelDir: File, configText: String): String {
        // config.txt 有显式版本 → 直接用
        val configVersion = configText.lines().mapNotNull { it.trim().takeIf { it.startsWith("version=", ignoreCase = true) } }.firstOrNull()?.substringAfter("=")?.trim().orEmpty()
        if (configVersion.isNotEmpty()) return configVersion

        // metadata.yaml 检测
        val metadata = File(modelDir, FILE_METADATA)
        if (metadata.exists()) {
            val text = metadata.readText(Charsets.UTF_8)
            val arch = Regex("arch:\\s*([A-Za-z0-9_\\-]+)", RegexOption.IGNORE_CASE)
                .find(text)?.groupValues?.getOrNull(1)
            if (!arch.isNullOrBlank()) {
                val t = arch.lowercase()
                // Order matters because the arch strings overlap. "yolo26n" must hit "26" before
                // anything else, "yolov8s" gives "yolov8", "yolov9c" falls through to "yolov9",
                // and an unmatched arch like "x" becomes "yolox".
                return when {
                    "26" in t -> "yolo26"
                    "11" in t -> "yolov11"
                    "8" in t -> "yolov8"
                    "5" in t -> "yolov5"
                    "9" in t -> "yolov9"
                    else -> "yolo$arch"
                }
            }
            // The description is checked only when no arch is found. It has no v9 case, and an
            // unmatched description falls through to the file-name check.
            val desc = Regex("description:\\s*([^\\n]+)", RegexOption.IGNORE_CASE)
                .find(text)?.groupValues?.getOrNull(1).orEmpty()
            if (desc.isNotEmpty()) {
                val t = desc.lowercase()
                when {
                    "yolo11" in t -> return "yolov11"
                    "yolov8" in t || "yolo8" in t -> return "yolov8"
                    "yolov5" in t -> return "yolov5"
                    "yolo26" in t -> return "yolo26"
                }
            }
        }

        // .param 文件名检测
        val allNames = modelDir.listFiles { f -> f.isFile && f.name.endsWith(".param", ignoreCase = true) }?.map { it.name } ?: emptyList()
        for (name in allNames) {
            val t = name.lowercase()
            when {
                "yolo11" in t -> return "yolov11"
                "yolov8" in t || "yolo8" in t -> return "yolov8"
                "yolov5" in t -> return "yolov5"
                "yolo26" in t -> return "yolo26"
                "yolov9" in t -> return "yolov9"
            }
        }

        // .param 文件内容启发式检测
        val itemCount = Math.min(paramBytes.size, 8192)
        val header = String(paramBytes.copyOfRange(0, itemCount)).lowercase()
        return when {
            "yolo11" in header || "yolo_11" in header || "yolo11n" in header -> "yolov11"
            "yolov8" in header || "yolo8" in header -> "yolov8"
            "yolov5" in header -> "yolov5"
            "yolov9" in header || "yolo9" in header -> "yolov9"
            "yolo26" in header || ("sigmoid" in header && "reshape" !in header) -> "yolo26"
            else -> "yolo"
        }
    }

    // ── Release ──

    fun release() {
        // Frees every handle and empties the registry. Preferences and modelsRoot are left alone,
        // so initOnce will not reload the models afterwards.
        modelMap.values.forEach { nativeReleaseYolo(it.handle) }
        modelMap.clear()
        defaultName = null
    }

    fun unload(name: String) {
        val m = modelMap[name] ?: return
        nativeReleaseYolo(m.handle)
        modelMap.remove(name)
        // When the active model is removed, the next model in insertion order takes over. If none
        // remain, null is stored, which clears the preference key.
        if (defaultName == name) {
            defaultName = modelMap.keys.firstOrNull()
            prefs?.edit()?.putString(KEY_ACTIVE, defaultName)?.apply()
        }
    }

    /** 设为当前模型 */
    fun setActive(name: String) {
        // Unknown names are ignored, so the active model never points at an unloaded entry.
        if (!modelMap.containsKey(name)) return
        defaultName = name
        prefs?.edit()?.putString(KEY_ACTIVE, name)?.apply()
    }

    fun setDefault(name: String) {
        setActive(name)
    }

    /** 删除模型目录 */
    fun deleteModel(name: String) {
        unload(name)
        val root = modelsRoot ?: return
        File(root, safeDirName(name)).deleteRecursively()
    }

    // ── Helpers ──

    private data class ModelBundle(val name: String, val version: String, val imgsz: Int)

    /**
     * Returns "" for empty input. Otherwise, name=, version= and imgsz= lines stay in the result
     * alongside the decoder entries.
     */
    private fun normalizeDecoderCfg(text: String): String {
        if (text.isEmpty()) return ""
        /**
         * Line breaks separate entries like ';', so a multi-line config.txt keeps one entry per
         * line. When there is no "decoder=", bare keywords are prefixed. For example, "dfl; topk"
         * becomes "decoder=dfl;decoder=topk".
         */
        val parts = text.replace("\r", "").replace("\n", ";")
            .split(';').map { it.trim() }.filter { it.isNotEmpty() }
        var cfg = parts.joinToString(";")
        /**
         * Keywords are rewritten only when no "decoder=" entry exists at all. Word boundaries keep
         * "yolov8" from matching "v8".
         */
        if (cfg.isNotEmpty() && "decoder=" !in cfg) {
            cfg = Regex("\\b(absolute|dfl|topk|yolox|v8)\\b").replace(cfg, "decoder=$1")
        }
        return cfg
    }

    private fun parseConfig(text: String): ModelBundle {
        // With no text, version is DEFAULT_VERSION and imgsz is 0, so callers know to auto-detect
        // and use their default size.
        if (text.isEmpty()) return ModelBundle("", DEFAULT_VERSION, 0)
        var name = ""
        var version = DEFAULT_VERSION
        var imgsz = 0
        for (line in text.lines()) {
            val l = line.trim()
            val eq = l.indexOf('=')
            // Skips lines with no '=' and lines that start with '='.
            if (eq <= 0) continue
            // Keys are trimmed and case-insensitive, and a later key overwrites an earlier one;
            // for example, "IMGSZ = 320" gives 320. A non-numeric imgsz gives 0.
            when (l.substring(0, eq).trim().lowercase()) {
                "name" -> name = l.substring(eq + 1).trim()
                "version" -> version = l.substring(eq + 1).trim()
                "imgsz" -> imgsz = l.substring(eq + 1).trim().toIntOrNull() ?: 0
            }
        }
        return ModelBundle(name, version, imgsz)
    }

    private fun safeDirName(name: String): String {
        // Runs of path-unsafe characters or whitespace become one '_'. For example, "my model/v2"
        // becomes "my_model_v2", and "///", "." or ".." becomes "model", so the directory stays
        // inside the models folder.
        val safe = name.replace(Regex("[\\\\/:*?\"<>|\\s]+"), "_").trim('_')
        return if (safe.trim('.').isEmpty()) "model" else safe
    }

    private fun unzipToDir(zipFile: File, targetDir: File): Boolean {
        if (!zipFile.exists() || !zipFile.isFile) return false
        // Clears any leftover extraction so earlier contents cannot mix with this archive.
        targetDir.deleteRecursively(); targetDir.mkdirs()
        return try {
            val buf = ByteArray(65536)
            ZipInputStream(zipFile.inputStream()).use { zin ->
                var entry = zin.nextEntry
                while (entry != null) {
                    val out = File(targetDir, entry.name)
                    val canonicalTarget = targetDir.canonicalPath
                    val canonicalOut = out.canonicalPath
                    // Entries whose canonical path resolves outside the target, such as "../x",
                    // are skipped rather than written.
                    if (canonicalOut != canonicalTarget && !canonicalOut.startsWith("$canonicalTarget${File.separator}")) {
                        zin.closeEntry(); entry = zin.nextEntry; continue
                    }
                    // Directory entries only create folders; no data is read for them.
                    if (entry.name.endsWith("/")) { out.mkdirs(); zin.closeEntry(); entry = zin.nextEntry; continue }
                    out.parentFile?.mkdirs()
                    // Copies in 64 KiB chunks until read reports the end of the entry.
                    FileOutputStream(out).use { fos -> var n: Int; while (zin.read(buf).also { n = it } > 0) fos.write(buf, 0, n) }
                    zin.closeEntry(); entry = zin.nextEntry
                }
            }
            // Extraction counts as successful only if something landed in the target. An archive
            // that throws returns false.
            targetDir.listFiles()?.isNotEmpty() == true
        } catch (e: Exception) { Log.w(TAG, "unzipToDir failed: ${e.message}"); false }
    }

    private fun resolveModelDir(tmpDir: File): File? {
        if (!tmpDir.isDirectory) return null
        val hasParam = tmpDir.listFiles { f -> f.isFile && f.name.endsWith(".param", ignoreCase = true) }?.any() ?: false
        val hasBin = tmpDir.listFiles { f -> f.isFile && f.name.endsWith(".bin", ignoreCase = true) }?.any() ?: false
        // Accepts either the extracted root or exactly one subdirectory holding both files. A zip
        // with "m/a.param" and "m/a.bin" resolves to "m"; two subdirectories resolve to null.
        if (hasParam && hasBin) return tmpDir
        val subDirs = tmpDir.listFiles { f -> f.isDirectory } ?: emptyArray()
        if (subDirs.size != 1) return null
        val subDir = subDirs[0]
        val subHasParam = subDir.listFiles { f -> f.isFile && f.name.endsWith(".param", ignoreCase = true) }?.any() ?: false
        val subHasBin = subDir.listFiles { f -> f.isFile && f.name.endsWith(".bin", ignoreCase = true) }?.any() ?: false
        if (subHasParam && subHasBin) return subDir
        return null
    }

    private fun writeConfig(modelDir: File, name: String, version: String, imgsz: Int, baseConfig: String) {
        File(modelDir, FILE_CONFIG).writeText(buildString {
            // The base config comes first, so on reload parseConfig's last-wins rule lets these
            // name, version and imgsz lines take effect.
            if (baseConfig.isNotEmpty()) { append(baseConfig).appendLine() }
            append("name=").append(name).appendLine()
            append("version=").append(version).appendLine()
            append("imgsz=").append(imgsz).appendLine()
        }, Charsets.UTF_8)
    }

    /**
     * Returns the raw text for native together with the trimmed, non-empty list. Sources are tried
     * in order: coco.names, any .names file, then metadata.yaml names, each used only if it yields
     * at least one name.
     */
    private fun loadClassNamesFromDir(modelDir: File): Pair<String, List<String>> {
        // 优先 coco.names
        val namesFile = File(modelDir, FILE_NAMES)
        if (namesFile.exists()) {
            val raw = namesFile.readText(Charsets.UTF_8)
            val list = raw.lines().map { it.trim() }.filter { it.isNotEmpty() }
            if (list.isNotEmpty()) return Pair(raw, list)
        }
        // 第一个 .names 文件
        val fallback = modelDir.listFiles { f -> f.isFile && f.name.endsWith(".names", ignoreCase = true) }?.firstOrNull()
        if (fallback != null) {
            val raw = fallback.readText(Charsets.UTF_8)
            val list = raw.lines().map { it.trim() }.filter { it.isNotEmpty() }
            if (list.isNotEmpty()) return Pair(raw, list)
        }
        // metadata.yaml
        val meta = File(modelDir, FILE_METADATA)
        if (meta.exists()) {
            val list = parseMetadataNames(meta.readText(Charsets.UTF_8))
            if (list.isNotEmpty()) {
                Log.i(TAG, "loadClassNames: fallback metadata.yaml -> ${list.size} classes (${list.take(5).joinToString(",")}...)")
                return Pair(list.joinToString("\n"), list)
            }
        }
        Log.w(TAG, "loadClassNames: no coco.names / metadata.yaml in ${modelDir.absolutePath}, native will use 1-class fallback")
        return Pair("", emptyList())
    }

    /**
     * Reads the top-level "names:" key in the inline form "names: ['a', \"b\"]" giving [a, b], or
     * as an indented block. Block entries keep line order, and any numeric keys are ignored.
     */
    private fun parseMetadataNames(yaml: String): List<String> {
        val out = ArrayList<String>()
        var inNames = false
        for (raw in yaml.lines()) {
            val trimmed = raw.trimEnd()
            if (trimmed.isEmpty()) continue
            if (trimmed.trimStart().startsWith("#")) continue
            // A line with no leading space or tab is a top-level key. Once inside the names block,
            // the next such key ends parsing.
            if (!trimmed.startsWith(" ") && !trimmed.startsWith("\t")) {
                if (trimmed.startsWith("names:", ignoreCase = true)) {
                    val rest = trimmed.substring("names:".length).trim()
                    if (rest.startsWith("[")) {
                        val close = rest.indexOf(']')
                        // An inline list with no closing bracket is read to the end of the line.
                        return rest.substring(1, if (close < 0) rest.length else close)
                            .split(',').map { it.trim().trim('\'').trim('"') }
                            .filter { it.isNotEmpty() }
                    }
                    inNames = true; continue
                }
                if (inNames) break
                continue
            }
            if (!inNames) continue
            val line = trimmed.trim()
            val name = when {
                // A mapping entry such as "0: person" yields "person".
                line.indexOf(':') > 0 && !line.startsWith("-") -> line.substring(line.indexOf(':') + 1).trim().trim('\'').trim('"')
                // A sequence entry such as "- car" yields "car". Trailing commas and quotes are
                // stripped.
                line.startsWith("- ") -> line.substring(2).trim().trim(',').trim('\'').trim('"')
                else -> ""
            }
            if (name.isNotEmpty()) out.add(name)
        }
        return out
    }
}
