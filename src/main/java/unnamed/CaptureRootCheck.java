/*
 * Probes for root access and reports the result on the UI thread. Mode 0 runs "su -c id", waits up
 * to 30 seconds, reads the exit code, closes both output streams and the process, then posts a
 * RootResultReporter. If any step throws, it posts this class again in mode 1. Mode 1, like any
 * mode other than 0, shows a long toast saying root screenshots are unavailable and finishes the
 * activity.
 */
package unnamed;

import android.widget.Toast;

import com.galnelin.ncnn.CapturePermissionActivity;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

public final class CaptureRootCheck implements Runnable {
    public final int mode;
    public final CapturePermissionActivity activity;

    public CaptureRootCheck(CapturePermissionActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                try {
                    Process process = Runtime.getRuntime().exec(new String[]{"su", "-c", "id"});
                    Intrinsics.checkNotNull(process);
                    boolean waited = ProcessUtils.waitForProcess(process,30000L, TimeUnit.MILLISECONDS);
                    // Stays -1 if the process is still running after the wait: exitValue then
                    // throws IllegalThreadStateException, which is a subclass of
                    // IllegalArgumentException and is caught here.
                    int exitCode = -1;

                    try {
                        exitCode = process.exitValue();
                    } catch (IllegalArgumentException e) {
                    }

                    InputStream inputStream = process.getInputStream();
                    Intrinsics.checkNotNullExpressionValue(inputStream, "getInputStream(...)");
                    StreamUtils.closeQuietly(inputStream);
                    InputStream errorStream = process.getErrorStream();
                    Intrinsics.checkNotNullExpressionValue(errorStream, "getErrorStream(...)");
                    StreamUtils.closeQuietly(errorStream);
                    ProcessUtils.closeProcess(process);
                    activity.runOnUiThread(new RootResultReporter(waited, exitCode, activity, 0));
                } catch (Throwable e) {
                    // Covers exec failing, for example with an IOException when no su binary
                    // exists. It is routed to the toast-and-finish branch on the UI thread.
                    activity.runOnUiThread(new CaptureRootCheck(activity, 1));
                }

                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Toast.makeText(activity, "设备未 root 或 su 不可用，无法使用 Root 截图（可改用 Shizuku / 系统投影）", Toast.LENGTH_LONG).show();
                activity.finish();
                return;
            }
        }
    }
}
