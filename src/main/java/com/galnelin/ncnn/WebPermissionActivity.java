/*
 * Walks the user through granting overlay access and then all-files access, as asked by the
 * need_overlay and need_storage extras, and reports the outcome once to a waiting thread through
 * OcrPermissionHelper's latch and flag. checkPermissions runs on create and on each resume; it
 * opens the settings page for the first missing permission and starts the poll task once. When
 * nothing is missing, it reports the result. reportResult is guarded by finished, so only the
 * first call signals the latch, cancels polling and closes the activity.
 */
package com.galnelin.ncnn;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.OcrPermissionHelper;
import unnamed.PermissionPollTask;
import unnamed.RunnableTask;

public final class WebPermissionActivity extends Activity {

    public static final int requestCode = 0;

    public final String tag = "WebPermActivity";
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final long pollIntervalMs = 500L;
    public final long timeoutMs = 55_000L;

    /**
     * The same instance is posted and later removed, so removeCallbacks in onDestroy and
     * reportResult cancels exactly this task.
     */
    public final PermissionPollTask pollRunnable = new PermissionPollTask(17, this);

    public boolean needOverlay;
    public volatile boolean overlayRequested;
    /**
     * One flag for both stages: a poll started during the overlay stage is not posted again in the
     * storage stage; retryStartTime uses elapsedRealtime, which wall-clock changes do not affect.
     */
    public volatile boolean retryScheduled;
    public volatile long retryStartTime;
    public volatile boolean finished;

    // 需要同时满足 OVERLAY 与 STORAGE 才 reportResult(true)
    public boolean needStorage;
    public volatile boolean storageRequested;

    /**
     * Before Android 11 there is no all-files permission, so access counts as granted.
     */
    public static boolean hasAllFilesAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needOverlay = getIntent().getBooleanExtra("need_overlay", false);
        needStorage = getIntent().getBooleanExtra("need_storage", false);
        Log.i(tag, "onCreate need_overlay=" + needOverlay + " need_storage=" + needStorage);
        checkPermissions();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Re-checks after the user returns from a settings page; once finished, nothing more is
        // reported.
        if (!finished) {
            checkPermissions();
        }
    }

    @Override
    public final void onDestroy() {
        mainHandler.removeCallbacks(pollRunnable);
        super.onDestroy();
    }

    public final void checkPermissions() {
        // 阶段 1: 悬浮窗
        if (needOverlay && !Settings.canDrawOverlays(this)) {
            // onCreate and the first onResume both reach here, and this flag keeps the settings
            // page from opening twice.
            if (!overlayRequested) {
                overlayRequested = true;
                requestOverlay();
            }
            if (!retryScheduled) {
                retryScheduled = true;
                retryStartTime = SystemClock.elapsedRealtime();
                mainHandler.post(pollRunnable);
            }
            return;
        }
        // 阶段 2: 所有文件访问（Android 11+ 才有；老版隐式已有）
        if (needStorage && !hasAllFilesAccess()) {
            if (!storageRequested) {
                storageRequested = true;
                requestAllFilesAccess();
            }
            if (!retryScheduled) {
                retryScheduled = true;
                retryStartTime = SystemClock.elapsedRealtime();
                mainHandler.post(pollRunnable);
            }
            return;
        }
        // 所有需要的权限都满足 → 上报结果
        final boolean granted = (!needOverlay || Settings.canDrawOverlays(this))
                && (!needStorage || hasAllFilesAccess());
        reportResult(null, granted);
    }

    private void requestOverlay() {
        try {
            Intent t = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                    Uri.parse("package:" + getPackageName()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(t);
            Log.i(tag, "已跳转 ACTION_MANAGE_OVERLAY_PERMISSION");
        } catch (Exception e) {
            Log.e(tag, "requestOverlay 失败", e);
            // Failing to open settings ends the flow at once with false and a message.
            reportResult("无法打开悬浮窗权限设置", false);
        }
    }

    // 跳转系统设置页让用户手动开"所有文件访问"
    public final void requestAllFilesAccess() {
        try {
            Intent t = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION",
                    Uri.parse("package:" + getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(t);
            Log.i(tag, "已跳转 ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
        } catch (Exception e) {
            try {
                // Fallback without the package URI, which opens the general all-files-access list.
                startActivity(new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e2) {
                Log.e(tag, "requestStorage 失败", e2);
                reportResult("无法打开文件访问权限设置", false);
            }
        }
    }

    public final void reportResult(String err, boolean granted) {
        // Guards against a second report from a late resume or poll tick.
        if (finished) return;
        finished = true;
        mainHandler.removeCallbacks(pollRunnable);

        if (granted) {
            Log.i(tag, "全部权限已就绪，report(true)");
            // The lock is shared with OcrPermissionHelper; if no latch or flag is set up, there is
            // no waiter and nothing is signaled.
            synchronized (OcrPermissionHelper.permissionLock) {
                CountDownLatch l = OcrPermissionHelper.overlayLatch;
                AtomicBoolean g = OcrPermissionHelper.permissionGranted;
                if (l != null && g != null) {
                    // The flag is set before countDown, so a thread waking from await reads the
                    // final result.
                    g.set(true);
                    l.countDown();
                }
            }
        } else {
            Log.w(tag, "权限未全部授予，report(false)（err=" + err + "）");
            synchronized (OcrPermissionHelper.permissionLock) {
                CountDownLatch l = OcrPermissionHelper.overlayLatch;
                AtomicBoolean g = OcrPermissionHelper.permissionGranted;
                if (l != null && g != null) {
                    g.set(false);
                    l.countDown();
                }
            }
            try {
                // The error message is posted to the main looper inside a RunnableTask; a failure
                // to post is swallowed so finish still runs.
                new Handler(Looper.getMainLooper()).post(new RunnableTask(this, 7, err));
            } catch (Exception ignored) { }
        }

        finish();
    }
}
