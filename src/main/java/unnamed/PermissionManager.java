package unnamed;

import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import rikka.shizuku.Shizuku;

/**
 * The advanced channel (root through su, or Shizuku) this app uses to grant itself permissions and
 * to run app-ops commands. Root counts as held once su -c id has exited 0 in this process
 * (AppUtils.rootGranted, shared with live detection's root check); Shizuku counts as held while its
 * server answers and has granted this app.
 */
public final class PermissionManager {
    private static final String TAG = "PermissionManager";
    private static final String PKG = "com.galnelin.ncnn";
    public static final int SHIZUKU_REQUEST_CODE = 1001;

    private PermissionManager() {
    }

    public static ExecChannel detectChannel() {
        if (AppUtils.rootGranted) return ExecChannel.ROOT;
        if (isShizukuAvailable()) return ExecChannel.SHIZUKU;
        return ExecChannel.NONE;
    }

    public static boolean isRootAvailable() {
        return AppUtils.rootGranted;
    }

    // pingBinder is false while no Shizuku server runs; checkSelfPermission throws then, so it is
    // only asked after a live ping.
    public static boolean isShizukuAvailable() {
        try {
            return Shizuku.pingBinder() && Shizuku.checkSelfPermission() == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Asks the Shizuku server for permission; the answer comes to the listener. Returns false when
     * no request was issued because no server answers.
     */
    public static boolean requestShizukuPermission(Shizuku.OnRequestPermissionResultListener listener) {
        try {
            if (!Shizuku.pingBinder()) return false;
            Shizuku.addRequestPermissionResultListener(listener);
            Shizuku.requestPermission(SHIZUKU_REQUEST_CODE);
            return true;
        } catch (Throwable t) {
            Log.w(TAG, "Shizuku request failed: " + t);
            Shizuku.removeRequestPermissionResultListener(listener);
            return false;
        }
    }

    /**
     * Runs su -c id and blocks while the su manager asks the user. Exit code 0 marks root as held.
     */
    public static boolean requestRoot() {
        return probeRoot().isSuccess();
    }

    private static CommandResult probeRoot() {
        CommandResult result = run(new String[]{"su", "-c", "id"}, 30);
        if (result.isSuccess()) AppUtils.rootGranted = true;
        Log.i(TAG, "root request: exit=" + result.exitCode + " " + result.output.trim());
        return result;
    }

    /**
     * Root first, then Shizuku (asking for its permission and waiting for the answer). UNAVAILABLE
     * when su could not be started and no Shizuku server answers.
     */
    public static GrantResult requestChannel() {
        CommandResult su = probeRoot();
        if (su.isSuccess()) return GrantResult.GRANTED;
        if (isShizukuAvailable()) return GrantResult.GRANTED;
        final CountDownLatch latch = new CountDownLatch(1);
        final boolean[] granted = {false};
        Shizuku.OnRequestPermissionResultListener listener = (requestCode, grantResult) -> {
            if (requestCode != SHIZUKU_REQUEST_CODE) return;
            granted[0] = grantResult == PackageManager.PERMISSION_GRANTED;
            latch.countDown();
        };
        if (!requestShizukuPermission(listener)) {
            return su.exitCode == -1 ? GrantResult.UNAVAILABLE : GrantResult.DENIED;
        }
        try {
            latch.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
        Shizuku.removeRequestPermissionResultListener(listener);
        return granted[0] ? GrantResult.GRANTED : GrantResult.DENIED;
    }

    /**
     * Runs the command through the channel held now: as one su -c line for root, or as a Shizuku
     * remote process. Without a channel nothing runs and the result says so.
     */
    public static CommandResult execCommand(String[] cmd) {
        switch (detectChannel()) {
            case ROOT:
                return run(new String[]{"su", "-c", String.join(" ", cmd)}, 30);
            case SHIZUKU:
                try {
                    return collect(newShizukuProcess(cmd), 30);
                } catch (Throwable t) {
                    return new CommandResult(-1, "", String.valueOf(t));
                }
            default:
                return new CommandResult(-1, "", "无可用的高级通道（root / Shizuku）");
        }
    }

    /**
     * Grants POST_NOTIFICATIONS to this app with pm grant through the channel; true on success.
     */
    public static boolean getNotificationStatus() {
        return execCommand(new String[]{"pm", "grant", PKG, "android.permission.POST_NOTIFICATIONS"}).isSuccess();
    }

    /**
     * Grants this app what it needs through the channel (notifications, overlay, all-files access,
     * battery whitelist) and returns each item's name with whether its command succeeded.
     */
    public static ArrayList<ObjectPair> getPermissionItems() {
        ArrayList<ObjectPair> items = new ArrayList<>();
        items.add(new ObjectPair("通知", Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || getNotificationStatus()));
        items.add(new ObjectPair("悬浮窗", execCommand(new String[]{"appops", "set", PKG, "SYSTEM_ALERT_WINDOW", "allow"}).isSuccess()));
        items.add(new ObjectPair("文件", execCommand(new String[]{"appops", "set", PKG, "MANAGE_EXTERNAL_STORAGE", "allow"}).isSuccess()));
        items.add(new ObjectPair("电池", execCommand(new String[]{"dumpsys", "deviceidle", "whitelist", "+" + PKG}).isSuccess()));
        return items;
    }

    /** Starts cmd as the Shizuku server's user; newProcess is private in the Shizuku API 13 jar. */
    static Process newShizukuProcess(String[] cmd) throws Exception {
        Method newProcess = Shizuku.class.getDeclaredMethod("newProcess", String[].class, String[].class, String.class);
        newProcess.setAccessible(true);
        return (Process) newProcess.invoke(null, cmd, null, null);
    }

    // Exit code -1 means the process could not be started or did not end in time.
    private static CommandResult run(String[] cmd, long timeoutSeconds) {
        try {
            return collect(Runtime.getRuntime().exec(cmd), timeoutSeconds);
        } catch (Throwable t) {
            return new CommandResult(-1, "", String.valueOf(t.getMessage()));
        }
    }

    private static CommandResult collect(Process process, long timeoutSeconds) throws Exception {
        try {
            if (!ProcessUtils.waitForProcess(process, timeoutSeconds, TimeUnit.SECONDS)) {
                return new CommandResult(-1, "", "timeout");
            }
            return new CommandResult(process.exitValue(), StreamUtils.readFully(process.getInputStream()),
                    StreamUtils.readFully(process.getErrorStream()));
        } finally {
            ProcessUtils.closeProcess(process);
        }
    }
}
