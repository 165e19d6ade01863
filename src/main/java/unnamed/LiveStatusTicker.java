package unnamed;

import android.widget.Button;
import android.widget.TextView;

/**
 * Kind 1: the live-session ticker on the main looper. While LiveDetectController.running it copies
 * LiveState.statusText and the running state to the Debug page every 500 ms.
 */
public final class LiveStatusTicker implements Runnable {
    public final int kind;

    public LiveStatusTicker(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        if (!LiveDetectController.running) {
            return;
        }
        TextView status = LiveDetectController.statusView;
        String text = LiveState.statusText;
        if (status != null && text != null && !text.isEmpty()) {
            status.setText(text);
        }
        Button button = LiveDetectController.toggleButton;
        if (button != null) {
            button.setText(LiveState.running ? "停止实时检测" : "开始实时检测");
        }
        LiveDetectController.mainHandler.postDelayed(this, 500L);
    }
}
