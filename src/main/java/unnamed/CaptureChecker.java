package unnamed;

import android.util.Log;

import java.lang.reflect.Method;

import rikka.shizuku.Shizuku;

/**
 * SHIZUKU capture: runs "screencap -p" as the Shizuku server's user. isReady() is the one check
 * "Shizuku is connected and this app holds its permission".
 */
public final class CaptureChecker extends ScreencapBackend {

    public CaptureChecker() {
        super(CaptureType.SHIZUKU);
    }

    public boolean isReady() {
        try {
            return Shizuku.pingBinder() && Shizuku.checkSelfPermission() == 0;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public Process launch() {
        if (!isReady()) {
            Log.w("ScreencapBackend", "Shizuku 未连接或未授权");
            return null;
        }
        try {
            // Shizuku 13 keeps newProcess private; it is the only way to run a shell command
            // without a bound user service.
            Method m = Shizuku.class.getDeclaredMethod("newProcess", String[].class, String[].class, String.class);
            m.setAccessible(true);
            return (Process) m.invoke(null, new String[]{"screencap", "-p"}, null, null);
        } catch (Throwable e) {
            Log.w("ScreencapBackend", "Shizuku newProcess 失败", e);
            return null;
        }
    }
}
