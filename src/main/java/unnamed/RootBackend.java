/*
 * Supplies the ROOT process for each ScreencapBackend tick by running screencap through su.
 */
package unnamed;

import android.util.Log;

/** ROOT capture: "su -c 'screencap -p'". */
public final class RootBackend extends ScreencapBackend {

    public RootBackend() {
        super(CaptureType.ROOT);
    }

    @Override
    public Process launch() {
        try {
            return Runtime.getRuntime().exec(new String[]{"su", "-c", "screencap -p"});
        } catch (Exception e) {
            Log.w("ScreencapBackend", "su 不可用，无法执行 screencap", e);
            // Following launch's contract, null means su could not be started; the exception is
            // only logged.
            return null;
        }
    }
}
