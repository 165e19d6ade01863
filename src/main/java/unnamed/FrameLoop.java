package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * The ASSISTANT capture loop: each tick (TaskRunnable3 kind 13) asks the assistant session for
 * one screenshot and posts the next tick after LiveState.intervalMs (at least 30 ms) while running.
 */
public final class FrameLoop {
    public volatile boolean running;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public void start() {
        running = true;
        handler.post(new TaskRunnable3(13, this));
    }

    public void stop() {
        running = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void runTick() {
        if (!running) return;
        AppUtils.requestAssistantCapture();
        long delay = LiveState.intervalMs < 30 ? 30 : LiveState.intervalMs;
        handler.postDelayed(new TaskRunnable3(13, this), delay);
    }
}
