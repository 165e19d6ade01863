package unnamed;

import android.os.Bundle;
import android.service.voice.VoiceInteractionSession;
import android.util.Log;

import com.galnelin.ncnn.OcrAssistantService;

import kotlin.ranges.RangesKt;

/** App statics: the assistant capture calls, the remembered root grant, and two int helpers. */
public class AppUtils {
    /** Set once "su -c id" has succeeded in this process (RootResultReporter, PermissionManager). */
    public static volatile boolean rootGranted;

    public static boolean isRootGranted() {
        return rootGranted;
    }

    /** Re-reads whether the system has the assistant service bound. */
    public static void refreshAssistant() {
        StreamUtils.assistantActive = OcrAssistantService.instance != null;
    }

    /** Before an ASSISTANT session starts: refresh the state and ask for a first screenshot. */
    public static void prepareAssistantCapture() {
        refreshAssistant();
        if (!requestAssistantCapture()) {
            Log.w("LiveDetect", "prepareAssistantCapture：数字助理服务未就绪");
        }
    }

    /**
     * Shows the assistant session with a screenshot; the session hands it to StreamUtils.listener.
     * False when the service is not bound (the app is not the active assistant) or showSession fails.
     */
    public static boolean requestAssistantCapture() {
        OcrAssistantService service = OcrAssistantService.instance;
        if (service == null) {
            return false;
        }
        try {
            service.showSession(new Bundle(), VoiceInteractionSession.SHOW_WITH_SCREENSHOT);
            return true;
        } catch (Throwable e) {
            Log.w("LiveDetect", "showSession 失败", e);
            return false;
        }
    }

    /** Hides the assistant session if one is shown. */
    public static void cancelAssistantCapture() {
        VoiceInteractionSession session = OcrAssistantService.session;
        if (session != null) {
            try {
                session.hide();
            } catch (Throwable ignored) {
            }
        }
    }

    /** 0 until n, as used by OcrPipeline. */
    public static Iterable<Integer> range(int from, int until) {
        return RangesKt.until(from, until);
    }

    public static int clamp(int value, int min, int max) {
        return RangesKt.coerceIn(value, min, max);
    }
}
