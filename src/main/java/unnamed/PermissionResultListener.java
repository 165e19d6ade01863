/*
 * Routes the answer to a Shizuku permission request back to the screen that asked for it, choosing
 * by kind. The listener unregisters itself on its first answer, so each registration handles a
 * single result.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.widget.Toast;

import com.galnelin.ncnn.CapturePermissionActivity;
import com.galnelin.ncnn.MainActivity;

import rikka.shizuku.Shizuku;

/**
 * Result of a Shizuku permission request for SHIZUKU capture. Kind 0 (CapturePermissionActivity):
 * granted starts detection, otherwise the activity finishes. Kind 1 (MainActivity): granted
 * continues to LiveDetectController.requestCapture.
 */
public final class PermissionResultListener implements Shizuku.OnRequestPermissionResultListener {
    public final int kind;
    public final Object target;

    public PermissionResultListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onRequestPermissionResult(int requestCode, int grantResult) {
        boolean granted = grantResult == PackageManager.PERMISSION_GRANTED;
        try {
            // Unregistering before acting keeps a later answer from reaching this instance again;
            // any failure while removing is swallowed so that the result is still handled.
            Shizuku.removeRequestPermissionResultListener(this);
        } catch (Throwable ignored) {
        }
        if (kind == 0) {
            CapturePermissionActivity activity = (CapturePermissionActivity) target;
            if (granted) {
                activity.startDetectionIfReady();
            } else {
                Toast.makeText(activity, "Shizuku 授权被拒绝，无法使用 Shizuku 截图", Toast.LENGTH_LONG).show();
                activity.finish();
            }
        } else {
            MainActivity activity = (MainActivity) target;
            // Clears the controller's stored listener only while it is still this one, so a
            // listener registered by a newer request is left in place.
            if (LiveDetectController.shizukuListener == this) {
                LiveDetectController.shizukuListener = null;
            }
            if (granted) {
                LiveDetectController.requestCapture(activity, CaptureType.SHIZUKU);
            } else {
                Toast.makeText(activity, "Shizuku 授权被拒绝，无法使用 Shizuku 截图", Toast.LENGTH_LONG).show();
            }
        }
    }
}
