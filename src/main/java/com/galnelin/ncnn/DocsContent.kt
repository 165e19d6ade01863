/*
 * Holds the fixed text of the docs and about pages as plain lists that MainActivity turns into
 * views. Route and method entries become three-row blocks, SDK tabs supply sample code plus a save
 * file name, and the remaining strings and lists fill the about card and its chip rows.
 */
package com.galnelin.ncnn

/**
 * 文档页（API / SDK / Auto.js / 许可 / 赞助）与关于页的文字内容。`{port}` 在显示时换成当前 HTTP 端口。
 */
object DocsContent {

    /** 一行 API / SDK 方法说明：名称、说明、调用示例。 */
    class Entry(val name: String, val desc: String, val call: String)

    /** 一个 SDK 标签页：标题、完整示例代码、方法列表、保存时的文件名。 */
    class SdkTab(val title: String, val code: String, val methods: List<Entry>, val fileName: String)

    /**
     * Indexed by the docs tab number: refreshPage shows sections[docTab], so this order must stay
     * in step with the five rail items, 0 to 4. An index of 5 or more would throw
     * IndexOutOfBoundsException.
     */
    val sections = listOf("HTTP API", "SDK 示例", "Auto.js 插件", "开源许可", "赞助与关于")

    /**
     * docEntry renders each entry as a bold name, a description and then the call text in
     * selectable monospace. The last entry uses the same shape to list error statuses.
     */
    val apiRoutes = listOf(
        Entry("GET /ready", "预热 tiny 引擎", """{"ready":true}"""),
        Entry(
            "POST /ocr", "文字识别；image 为 base64（可带 data: 前缀）或 path 为图片路径",
            """{"image"|"path", "high":false, "variant":"tiny|small|medium", "rects":[[l,t,r,b]]} → {"data":[{"text","score","box"}]}""",
        ),
        Entry(
            "POST /yolo", "YOLO 检测；不给 model 时用全部已加载模型",
            """{"image"|"path", "conf":0.25, "iou":0.45, "model":"名称"} → 每个模型的检测框""",
        ),
        Entry("GET /version", "应用版本", """{"data":"1.0"}"""),
        Entry(
            "GET /web/open?url=…", "打开悬浮网页窗口；缺悬浮窗权限时先申请",
            """{"data":"opened"}，权限被拒绝时 403 {"error":…}""",
        ),
        Entry("GET /web/close", "关闭悬浮网页窗口", """{"data":"closed"}"""),
        Entry("错误", "400 请求体或图片无效，404 未知路径，500 引擎失败", """{"error":"…"}"""),
    )

    /**
     * The {port} token stays literal here. showSdkTab replaces it when a tab is shown, so a saved
     * file carries whatever port was current at that moment.
     */
    private const val HEADER = "import requests\n\nBASE = \"http://127.0.0.1:{port}\"\n\n"

    /**
     * Tab order is fixed: showSdkTab, the three tab buttons and saveSdk all address tabs by index
     * 0, 1 and 2. Each method row's copy button copies only its call field.
     */
    val sdkTabs = listOf(
        SdkTab(
            "OCR · Python",
            HEADER +
                "def ocr(path, high=False, variant=\"tiny\"):\n" +
                "    r = requests.post(BASE + \"/ocr\", json={\"path\": path, \"high\": high, \"variant\": variant})\n" +
                "    return r.json()[\"data\"]\n\n" +
                "for line in ocr(\"/sdcard/Pictures/a.png\"):\n" +
                "    print(line[\"text\"], line[\"score\"])\n",
            listOf(
                Entry("ready()", "预热引擎", "requests.get(BASE + \"/ready\").json()"),
                Entry("ocr(path)", "识别设备上的图片文件", "requests.post(BASE + \"/ocr\", json={\"path\": path}).json()"),
                Entry(
                    "ocr(image)", "识别 base64 图片",
                    "requests.post(BASE + \"/ocr\", json={\"image\": b64, \"high\": True}).json()",
                ),
            ),
            "ocr_sdk.py",
        ),
        SdkTab(
            "YOLO · Python",
            HEADER +
                "def yolo(path, conf=0.25, iou=0.45, model=None):\n" +
                "    body = {\"path\": path, \"conf\": conf, \"iou\": iou}\n" +
                "    if model:\n" +
                "        body[\"model\"] = model\n" +
                "    return requests.post(BASE + \"/yolo\", json=body).json()\n\n" +
                "print(yolo(\"/sdcard/Pictures/a.png\"))\n",
            listOf(
                Entry("yolo(path)", "用全部已加载模型检测", "requests.post(BASE + \"/yolo\", json={\"path\": path}).json()"),
                Entry(
                    "yolo(path, model)", "只用指定模型检测",
                    "requests.post(BASE + \"/yolo\", json={\"path\": path, \"model\": name, \"conf\": 0.3}).json()",
                ),
            ),
            "yolo_sdk.py",
        ),
        SdkTab(
            "Web 悬浮窗 · Python",
            HEADER +
                "def web_open(url):\n" +
                "    return requests.get(BASE + \"/web/open\", params={\"url\": url}).json()\n\n" +
                "def web_close():\n" +
                "    return requests.get(BASE + \"/web/close\").json()\n\n" +
                "print(web_open(\"https://example.com\"))\n",
            listOf(
                Entry("web_open(url)", "打开悬浮网页窗口", "requests.get(BASE + \"/web/open\", params={\"url\": url}).json()"),
                Entry("web_close()", "关闭悬浮网页窗口", "requests.get(BASE + \"/web/close\").json()"),
            ),
            "web_sdk.py",
        ),
    )

    val autojsIntro = "在 Auto.js 中加载本插件（包名 com.galnelin.ncnn），动作与 HTTP 路由一一对应："

    /**
     * The backslash keeps the dollar sign literal, because in a Kotlin string $plugins would
     * otherwise start a template. setupDocsPage shows this block in selectable monospace.
     */
    val autojsCode =
        "let ocr = \$plugins.load(\"com.galnelin.ncnn\");\n" +
            "ocr.ready();                                  // {ready: true}\n" +
            "let r = ocr.ocr({path: \"/sdcard/a.png\", high: false, variant: \"tiny\"});\n" +
            "let img = captureScreen();\n" +
            "let r2 = ocr.recognizeImage({bitmap: img.getBitmap(), high: true});\n" +
            "ocr.storagePermission({request: true});      // {granted: boolean}\n" +
            "log(ocr.version());                           // {data: \"1.0\"}\n"

    /**
     * Here desc holds the license name and call holds a project reference. The docs page shows all
     * three fields, while the about card joins only name and desc.
     */
    val licenses = listOf(
        Entry("AndroidX (core, appcompat, activity, lifecycle …)", "Apache License 2.0", "https://developer.android.com/jetpack/androidx"),
        Entry("Material Components for Android", "Apache License 2.0", "https://github.com/material-components/material-components-android"),
        Entry("Shizuku API", "MIT License", "https://github.com/RikkaApps/Shizuku-API"),
        Entry("Tesseract OCR（本地替身引擎）", "Apache License 2.0", "https://github.com/tesseract-ocr/tesseract"),
        Entry("Kotlin 标准库", "Apache License 2.0", "https://kotlinlang.org"),
    )

    val sponsor = "本应用免费使用。如果它对你有帮助，欢迎通过 Star、反馈问题或分享给朋友来支持开发。"

    const val aboutTagline = "本地 OCR 与 YOLO 检测服务"

    val aboutFeatures = listOf(
        "本地 HTTP 接口：OCR、YOLO、悬浮网页窗口",
        "Auto.js 插件：ready / ocr / recognizeImage / storagePermission / version",
        "YOLO 模型导入与管理",
        "实时屏幕检测（MediaProjection / Root / Shizuku / 数字助理）",
        "权限工具：Root / Shizuku 通道与应用权限管理",
    )

    /**
     * Each string becomes one chip TextView, added in list order.
     */
    val platformChips = listOf("Android 7.0+", "HTTP API", "Auto.js")

    val stackChips = listOf("Kotlin", "NCNN", "AndroidX", "Material")

    const val aboutFooter = "所有识别都在本机完成，图片不会上传。"
}
