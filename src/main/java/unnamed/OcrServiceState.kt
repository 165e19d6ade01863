package unnamed

import android.content.Context

/**
 * The HTTP service's name for its state, which lives in [OcrConfig] (port from prefs "ocr_config",
 * the enabled flag the receivers read as `OcrConfig.running`, the last start error, the listeners).
 */
object OcrServiceState {
    fun init(ctx: Context) = OcrConfig.init(ctx)

    val port: Int get() = OcrConfig.port

    var startupError: String?
        get() = OcrConfig.startupError
        set(value) { OcrConfig.startupError = value }

    var isServiceEnabled: Boolean
        get() = OcrConfig.running
        set(value) { OcrConfig.running = value }

    fun notifyStateChanged() = OcrConfig.notifyListeners()
}
