package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galnelin.ncnn.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * A Permission-page request. With a packageName, run() (off the UI thread) finds the app-ops that
 * package declares, reads their modes with appops get through the channel, and posts SwitchTask
 * kind 1 to build the rows. With a prefix, it is the context of the auto-grant summary
 * (TaskRunnable2 kind 6).
 */
public final class PermissionRequest implements Runnable {
    // Declared permission, the app-op that controls it, and the row label.
    private static final String[][] OPS = {
        {"android.permission.CAMERA", "CAMERA", "相机"},
        {"android.permission.RECORD_AUDIO", "RECORD_AUDIO", "麦克风"},
        {"android.permission.ACCESS_FINE_LOCATION", "FINE_LOCATION", "精确位置"},
        {"android.permission.ACCESS_COARSE_LOCATION", "COARSE_LOCATION", "大致位置"},
        {"android.permission.READ_CONTACTS", "READ_CONTACTS", "读取联系人"},
        {"android.permission.READ_PHONE_STATE", "READ_PHONE_STATE", "读取手机状态"},
        {"android.permission.READ_EXTERNAL_STORAGE", "READ_EXTERNAL_STORAGE", "读取存储"},
        {"android.permission.WRITE_EXTERNAL_STORAGE", "WRITE_EXTERNAL_STORAGE", "写入存储"},
        {"android.permission.MANAGE_EXTERNAL_STORAGE", "MANAGE_EXTERNAL_STORAGE", "所有文件访问"},
        {"android.permission.SYSTEM_ALERT_WINDOW", "SYSTEM_ALERT_WINDOW", "悬浮窗"},
        {"android.permission.POST_NOTIFICATIONS", "POST_NOTIFICATION", "通知"},
        {"android.permission.REQUEST_INSTALL_PACKAGES", "REQUEST_INSTALL_PACKAGES", "安装应用"},
    };

    public final MainActivity activity;
    public final String packageName;
    public final String prefix;

    public PermissionRequest(MainActivity activity, String packageName, String prefix) {
        this.activity = activity;
        this.packageName = packageName;
        this.prefix = prefix;
    }

    @Override
    public final void run() {
        ArrayList<PermissionInfo> perms = new ArrayList<>();
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            List<String> requested = info.requestedPermissions == null
                    ? new ArrayList<>() : Arrays.asList(info.requestedPermissions);
            for (String[] op : OPS) {
                if (requested.contains(op[0])) perms.add(new PermissionInfo(op[1], op[2]));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // appops get prints lines like "CAMERA: allow; time=..." (some behind a "Uid mode: " head).
        HashMap<String, String> modes = new HashMap<>();
        CommandResult result = PermissionManager.execCommand(new String[]{"appops", "get", packageName});
        if (result.isSuccess()) {
            for (String line : result.output.split("\n")) {
                String part = line.split(";")[0];
                int colon = part.lastIndexOf(':');
                if (colon <= 0) continue;
                String key = part.substring(0, colon);
                key = key.substring(key.lastIndexOf(':') + 1).trim();
                modes.put(key, part.substring(colon + 1).trim());
            }
        }
        activity.runOnUiThread(new SwitchTask(this, perms, modes, 1));
    }
}
