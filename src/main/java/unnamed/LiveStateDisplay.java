package unnamed;

import android.widget.Button;
import android.widget.TextView;

/** Kind 0: shows on the Debug page whether live detection runs (posted to the main looper). */
public final class LiveStateDisplay implements Runnable {
    public final int kind;
    public final boolean running;

    public LiveStateDisplay(int kind, boolean running) {
        this.kind = kind;
        this.running = running;
    }

    @Override
    public void run() {
        Button button = LiveDetectController.toggleButton;
        if (button != null) {
            button.setText(running ? "停止实时检测" : "开始实时检测");
        }
        TextView status = LiveDetectController.statusView;
        if (status != null) {
            status.setText(running ? "实时检测启动中…" : "实时检测已停止");
        }
    }
}
