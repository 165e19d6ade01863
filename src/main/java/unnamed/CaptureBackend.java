package unnamed;

/** One screen source of live detection; ScreenDetectService holds the one it started. */
public interface CaptureBackend {
    /** Starts delivering frames to listener, off the caller's thread. */
    void start(FrameListener listener);

    void stop();

    /** True when frames already come in the screen's current orientation. */
    boolean isOriented();

    CaptureType captureType();
}
