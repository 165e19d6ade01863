package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;

import rikka.shizuku.Shizuku;

/**
 * Callback of an advanced-channel request, chosen by kind. App kinds: 15 = the Permission page's
 * Shizuku request (payload a MainClickListener), 16 = its root request (payload a
 * MainClickListener), 23 = the permission guide's channel request (payload the
 * OcrAutostartGuideActivity). Each posts its result to the UI thread as TaskRunnable2 kind 5, 11 or
 * 12.
 */
public final class ResumeTask implements Shizuku.OnRequestPermissionResultListener {
    public final int kind;
    public final Object payload;

    public ResumeTask(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    // Kind 15: Shizuku answers on its own handler; the answer is handed on as a Boolean.
    @Override
    public final void onRequestPermissionResult(int requestCode, int grantResult) {
        if (requestCode != PermissionManager.SHIZUKU_REQUEST_CODE) return;
        Shizuku.removeRequestPermissionResultListener(this);
        deliver(grantResult == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Posts a request's result (Boolean for kinds 15 and 16, GrantResult for kind 23) to the UI
     * thread of the activity behind the payload.
     */
    public final void deliver(Object result) {
        switch (kind) {
            case 15:
                ((MainClickListener) payload).activity.runOnUiThread(new TaskRunnable2(this, 5, result));
                return;
            case 16:
                ((MainClickListener) payload).activity.runOnUiThread(new TaskRunnable2(this, 11, result));
                return;
            case 23:
                ((Activity) payload).runOnUiThread(new TaskRunnable2(this, 12, result));
                return;
            default:
                return;
        }
    }
}
