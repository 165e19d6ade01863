package unnamed;

import android.content.Intent;

import java.util.Set;

/**
 * Live-detection session state shared by LiveDetectController, CapturePermissionActivity,
 * ScreenDetectService and the capture backends.
 */
public abstract class LiveState {
    public static volatile CaptureType captureType = CaptureType.NONE;
    /** True while a detection session is wanted or running. */
    public static volatile boolean running = false;
    public static volatile String statusText = "";

    /** MediaProjection grant (result code and data), used once by ScreenDetectService. */
    public static volatile int projectionResultCode = -1;
    public static volatile Intent projectionData = null;

    /** YOLO runs on each frame only while this is set. */
    public static volatile boolean detectEnabled = true;
    /** Models that run on each frame; null runs every loaded model. */
    public static volatile Set<String> selectedModels = null;
    /** Whether the overlay draws the boxes. */
    public static volatile boolean showBoxes = true;
    /** Period between two screen captures in ms (the capture loops use at least 30). */
    public static volatile long intervalMs = 200L;
    /** Confidence threshold copied from LiveDetectController.threshold when a session starts. */
    public static volatile float confThreshold = 0.25f;
}
