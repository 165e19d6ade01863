package unnamed;

import android.util.Log;

/**
 * SHIZUKU capture: runs "screencap -p" as the Shizuku server's user. isReady() is the Permission
 * page's check "Shizuku is connected and this app holds its permission".
 */
public final class ShizukuBackend extends ScreencapBackend {

    public ShizukuBackend() {
        super(CaptureType.SHIZUKU);
    }

    public boolean isReady() {
        return PermissionManager.isShizukuAvailable();
    }

    @Override
    public Process launch() {
        if (!isReady()) {
            Log.w("ScreencapBackend", "Shizuku 未连接或未授权");
            return null;
        }
        try {
            return PermissionManager.newShizukuProcess(new String[]{"screencap", "-p"});
        } catch (Throwable e) {
            Log.w("ScreencapBackend", "Shizuku newProcess 失败", e);
            return null;
        }
    }
}
