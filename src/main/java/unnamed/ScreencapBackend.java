package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Base of the backends that run "screencap -p" through a privileged channel. Each tick
 * (TaskRunnable3 kind 14, on this backend's own thread) starts the process with launch(), reads
 * its PNG, hands the bitmap to listener and posts the next tick while running.
 */
public abstract class ScreencapBackend implements CaptureBackend {
    public final CaptureType captureType;
    public volatile FrameListener listener;
    public volatile boolean running;
    public volatile Handler handler;
    private HandlerThread thread;

    protected ScreencapBackend(CaptureType captureType) {
        this.captureType = captureType;
    }

    /** Starts "screencap -p" through this backend's channel; null when the channel is unavailable. */
    public abstract Process launch();

    @Override
    public void start(FrameListener listener) {
        this.listener = listener;
        HandlerThread t = new HandlerThread("Screencap-" + captureType);
        t.start();
        thread = t;
        Handler h = new Handler(t.getLooper());
        handler = h;
        running = true;
        h.post(new TaskRunnable3(14, this));
    }

    @Override
    public void stop() {
        running = false;
        Handler h = handler;
        handler = null;
        if (h != null) {
            h.removeCallbacksAndMessages(null);
        }
        if (thread != null) {
            thread.quitSafely();
            thread = null;
        }
        listener = null;
    }

    /** screencap writes the screen as it is shown, so frames follow the rotation. */
    @Override
    public boolean isOriented() {
        return true;
    }

    @Override
    public CaptureType captureType() {
        return captureType;
    }
}
