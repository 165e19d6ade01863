package unnamed;

import android.widget.Toast;

import com.galnelin.ncnn.CapturePermissionActivity;
import com.galnelin.ncnn.MainActivity;

/**
 * UI-thread outcome of "su -c id": it counts as granted when su exited within the wait with code 0.
 * Mode 0 (CapturePermissionActivity) then starts detection, mode 1 (MainActivity) continues to
 * LiveDetectController.requestCapture; otherwise the no-root toast (and mode 0 finishes).
 */
public final class RootResultReporter implements Runnable {
    public final boolean waited;
    public final int exitCode;
    public final Object activity;
    public final int mode;

    public RootResultReporter(boolean waited, int exitCode, Object activity, int mode) {
        this.waited = waited;
        this.exitCode = exitCode;
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        boolean granted = waited && exitCode == 0;
        if (granted) {
            AppUtils.rootGranted = true;
        }
        if (mode == 0) {
            CapturePermissionActivity a = (CapturePermissionActivity) activity;
            if (granted) {
                a.startDetectionIfReady();
            } else {
                Toast.makeText(a, "未获得 root 授权（exit=" + exitCode + "），无法使用 Root 截图", Toast.LENGTH_LONG).show();
                a.finish();
            }
        } else {
            MainActivity a = (MainActivity) activity;
            if (granted) {
                LiveDetectController.requestCapture(a, CaptureType.ROOT);
            } else {
                Toast.makeText(a, "未获得 root 授权（exit=" + exitCode + "），无法使用 Root 截图", Toast.LENGTH_LONG).show();
            }
        }
    }
}
