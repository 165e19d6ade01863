/*
 * Runnable with two jobs chosen by action. Action 0 probes for root by running su -c id and
 * reports the outcome to the activity on its UI thread. Any other value shows a long toast saying
 * root capture is unavailable. A probe that throws, for example when su cannot be started, posts a
 * new instance with action 1 to show that toast.
 */
package unnamed;

import android.widget.Toast;

import com.galnelin.ncnn.MainActivity;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

public final class LiveRootCheck implements Runnable {
    public final int action;

    public final MainActivity activity;

    public LiveRootCheck(MainActivity mainActivity, int action){
        this.action = action;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        switch (action){
            case 0 ->
                {
                    MainActivity activity = this.activity;
                    Intrinsics.checkNotNullParameter(activity, "$activity");
                    int code = -1;
                    try{
                        Process p = Runtime.getRuntime().exec(new String[] {"su", "-c", "id"});
                        Intrinsics.checkNotNull(p);
                        boolean finished = ProcessUtils.waitForProcess(p, 30000L, TimeUnit.MILLISECONDS);
                        try{
                            // exitValue throws IllegalThreadStateException, a subclass of
                            // IllegalArgumentException, while the process is still running.
                            code = p.exitValue();
                        }catch(IllegalArgumentException e){
                            // process has not exited yet, code stays -1
                        }
                        InputStream inputStream = p.getInputStream();
                        Intrinsics.checkNotNullExpressionValue(inputStream, "getInputStream(...)");
                        // The output of id is never read; only completion and exit code are
                        // reported, and the streams and the process are closed before that.
                        StreamUtils.closeQuietly(inputStream);
                        InputStream errorStream = p.getErrorStream();
                        Intrinsics.checkNotNullExpressionValue(errorStream, "getErrorStream(...)");
                        StreamUtils.closeQuietly(errorStream);
                        ProcessUtils.closeProcess(p);
                        activity.runOnUiThread(
                            new RootResultReporter(finished, code, activity, 1)
                        );
                    }catch(Throwable th){
                        activity.runOnUiThread(new LiveRootCheck(activity, 1));
                    }

                }
            // Arrow cases do not fall through, so a probe never also shows the toast.
            default ->
                {
                    MainActivity activity = this.activity;
                    Intrinsics.checkNotNullParameter(activity, "$activity");
                    Toast.makeText(activity, "设备未 root 或 su 不可用，无法使用 Root 截图（可改用 Shizuku / 系统投影）", Toast.LENGTH_LONG).show();
                }
        }
    }
}
