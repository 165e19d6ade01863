package unnamed;

/**
 * Screen source of live detection. Stored by name in prefs ocr_cfg/capture_type and in the
 * "capture_type" intent extra; NONE means nothing has been chosen.
 */
public enum CaptureType {
    NONE,
    MEDIA_PROJECTION,
    ROOT,
    SHIZUKU,
    ASSISTANT
}
