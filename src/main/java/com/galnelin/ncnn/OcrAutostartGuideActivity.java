/*
 * Walks the app through its permission setup as a small state machine. runGuideStep loops over
 * step 0 to 4; each step either advances and loops again, or launches a settings screen, a channel
 * request thread or a runtime prompt and returns. Re-entry comes from onResume, only when
 * returningFromSettings was set before leaving, and from onRequestPermissionsResult for request
 * code 2001. The fields step, returningFromSettings and rootRequestStarted carry that state
 * between calls. onCreate and step 4 both write perm_guide_shown in the ocr_cfg preferences.
 */
package com.galnelin.ncnn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import unnamed.ChannelRequestTask;
import unnamed.ExecChannel;
import unnamed.PermissionManager;
import unnamed.ResumeTask;

/**
 * 权限引导 Activity。
 *
 * 五个步骤：
 *   0. 首次启动时请求高级通道（已持有或已被用户跳过 → 直接进步骤 1）
 *   1. 文件访问权限（API 30+；持有高级通道时先用 appops 授予）
 *   2. 关闭电池优化（持有高级通道时先加 deviceidle 白名单）
 *   3. 通知权限（API 33+；持有高级通道时先 pm grant，否则运行时请求）
 *   4. 校验文件与电池权限，全部就位才写 perm_guide_shown，然后 finish()
 *
 * 目前 onCreate 直接标记引导已完成并结束，不执行上述流程。
 */
public class OcrAutostartGuideActivity extends Activity {

    /**
     * SP_NAME and KEY_SHOWN name the preferences file and the flag that onCreate and step 4 write.
     */
    private static final String TAG       = "OcrPermGuide";
    private static final String SP_NAME   = "ocr_cfg";
    private static final String KEY_SHOWN = "perm_guide_shown";


    /**
     * Current step, from 0 to 4. The loop in runGuideStep ends once it passes 4 or a step returns
     * to wait for the user.
     */
    public int  step                = 0;
    /**
     * Set just before a settings screen is launched, so that only the following onResume resumes
     * the loop. Ordinary resumes leave the step untouched.
     */
    public boolean returningFromSettings = false;
    // 保证步骤 0 只发起一次高级通道请求
    public boolean rootRequestStarted    = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 权限一律改为用户手动逐个请求，不再自动弹窗引导。
        // 这里直接标记「已完成」并立刻结束，绕开所有引导/静默授权流程。
        Log.i(TAG, "onCreate: 权限改为全部手动请求，引导自动请求已禁用，直接完成不弹窗");
        // apply() queues the write asynchronously. Since returningFromSettings starts false,
        // onResume never reaches runGuideStep from this path.
        getSharedPreferences(SP_NAME, MODE_PRIVATE).edit().putBoolean(KEY_SHOWN, true).apply();
        finish();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (!returningFromSettings) return;
        // Cleared before running, so a single return from settings drives a single pass; the step
        // itself may set it again.
        returningFromSettings = false;
        Log.i(TAG, "onResume: 从设置页返回，step=" + step);
        runGuideStep();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 2001) { // REQUEST_NOTIFY
            boolean granted = (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED);
            Log.i(TAG, "通知权限结果: " + (granted ? "授予" : "拒绝"));
            // 授予时重新执行步骤 3 校验；拒绝时（含永久拒绝的即时回调）不再重复请求，进入步骤 4
            step = granted ? 3 : 4;
            runGuideStep();
        }
    }

    // ── 核心：按步骤引导 ────────────────────────────────────────────────────

    public final void runGuideStep() {
        // break only leaves the switch, so both break and continue go round the while again. Only
        // return stops the loop to wait for a callback.
        while (step <= 4) {
            switch (step) {

                case 0:
                    // 步骤 0：首次启动请求高级通道
                    boolean alreadyGrantedRoot =
                        getSharedPreferences(SP_NAME, MODE_PRIVATE).getBoolean("adv_perm_root_granted", false)
                        || getSharedPreferences(SP_NAME, MODE_PRIVATE).getBoolean("adv_perm_shizuku_granted", false);
                    boolean alreadySkipped =
                        getSharedPreferences(SP_NAME, MODE_PRIVATE).getBoolean("adv_perm_skipped", false);

                    // A grant remembered in preferences, or any channel detected now, counts as
                    // holding the channel.
                    if (alreadyGrantedRoot || PermissionManager.detectChannel() != ExecChannel.NONE) {
                        // 已有持久授权或当次进程已持有高级通道 → 跳过请求
                        Log.i(TAG, "高级通道已持有 → 后续权限将静态授予");
                        step = 1;
                        continue;
                    }

                    if (alreadySkipped) {
                        // 用户主动跳过 → 进入步骤 1 的普通流程
                        Log.i(TAG, "高级通道已被用户跳过 → 直接进入普通权限流程");
                        step = 1;
                        continue;
                    }

                    // 已经发起过请求，直接返回不再重复发起
                    if (rootRequestStarted) return;

                    // runGuideStep can run again from onResume or a callback while step is still
                    // 0. The check above this line keeps such a pass from starting a second
                    // request thread.
                    rootRequestStarted = true;
                    Log.i(TAG, "首次启动 → 优先请求高级通道");
                    // The request runs on a new thread and step stays 0, so the next pass rechecks
                    // the preferences and the channel before deciding.
                    new Thread(new ChannelRequestTask(new ResumeTask(23, this), 0)).start();
                    return;

                case 1:
                    // 步骤 1：文件访问权限（API 30+）
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (!Environment.isExternalStorageManager()) {
                            if (PermissionManager.detectChannel() != ExecChannel.NONE) {
                                // 持有高级通道 → 通过 appops 授予，不手动弹窗
                                Log.i(TAG, "文件访问未授予但持有高级通道 → 静态授予");
                                // The appops call only counts after isExternalStorageManager is
                                // checked again. If that check still fails, control falls through
                                // to the manual settings page.
                                PermissionManager.execCommand(new String[]{
                                    "appops", "set", "com.galnelin.ncnn",
                                    "MANAGE_EXTERNAL_STORAGE", "allow"});
                                // 授权后重新校验；仍未生效则退回手动
                                if (!Environment.isExternalStorageManager()) {
                                    Log.i(TAG, "静态授予后仍未生效 → 回退系统设置页");
                                } else {
                                    step = 2;
                                    continue;
                                }
                            }
                            Log.i(TAG, "文件访问未授予 → 拉起系统设置");
                            // The flag is set before startActivity. If both this page and the app
                            // details page fail to open, launchAppDetails clears it again.
                            returningFromSettings = true;
                            try {
                                Intent intent = new Intent(
                                    Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Throwable e) {
                                Log.w(TAG, "launchFileSettings 失败: " + e.getMessage());
                                launchAppDetails();
                            }
                            return; // 等待 onResume 后继续
                        } else {
                            Log.i(TAG, "文件访问已授予");
                        }
                    } else {
                        Log.i(TAG, "API < 30，跳过文件访问检查");
                    }
                    step = 2;
                    break;

                case 2:
                    // 步骤 2：电池优化
                    if (!isBatteryIgnored()) {
                        if (PermissionManager.detectChannel() != ExecChannel.NONE) {
                            Log.i(TAG, "电池优化未豁免但持有高级通道 → dumpsys 白名单");
                            PermissionManager.execCommand(new String[]{
                                "dumpsys", "deviceidle", "whitelist",
                                "+com.galnelin.ncnn"});
                            // Same pattern as step 1: the whitelist command counts only if
                            // isBatteryIgnored now holds; otherwise the system exemption dialog is
                            // shown.
                            if (isBatteryIgnored()) {
                                step = 3;
                                break;
                            }
                            Log.i(TAG, "白名单后仍未豁免 → 回退系统弹窗");
                        }
                        Log.i(TAG, "电池优化未豁免 → 拉起系统弹窗");
                        returningFromSettings = true;
                        try {
                            Intent intent = new Intent(
                                Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Throwable e) {
                            Log.w(TAG, "launchBatterySettings 失败: " + e.getMessage());
                            // 该 Intent 拉不起来 → 退回应用详情页
                            launchAppDetails();
                        }
                        return; // 等待 onResume 后继续
                    } else {
                        Log.i(TAG, "电池优化已豁免");
                    }
                    step = 3;
                    break;

                case 3:
                    // 步骤 3：通知权限（API 33+）
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS)
                                == PackageManager.PERMISSION_GRANTED) {
                            Log.i(TAG, "通知权限已授予");
                            step = 4;
                            continue;
                        }
                        // 持有高级通道时先 pm grant
                        if (PermissionManager.detectChannel() != ExecChannel.NONE) {
                            Log.i(TAG, "通知未授予但持有高级通道 → pm grant");
                            // Permission is rechecked with checkSelfPermission after this call, so
                            // step 4 is reached here only when the permission is actually granted.
                            PermissionManager.getNotificationStatus();
                            if (checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS)
                                    == PackageManager.PERMISSION_GRANTED) {
                                step = 4;
                                continue;
                            }
                            Log.i(TAG, "pm grant 后仍未生效 → 回退运行时弹窗");
                        }
                        // 无高级通道，或 pm grant 后仍未授予 → 请求系统弹窗，结果由 onRequestPermissionsResult 驱动
                        Log.i(TAG, "通知权限未授予 → 直接请求");
                        // Code 2001 must match the check in onRequestPermissionsResult, which is
                        // the only route that continues the loop after this prompt.
                        requestPermissions(
                            new String[]{android.Manifest.permission.POST_NOTIFICATIONS},
                            2001); // REQUEST_NOTIFY
                        return; // 等待 onRequestPermissionsResult → step=3 继续
                    } else {
                        Log.i(TAG, "API < 33，跳过通知权限检查");
                    }
                    step = 4;
                    break;

                // Below API 30, file access counts as granted. perm_guide_shown is written only
                // when file and battery access both hold, yet the activity finishes either way, so
                // a partial setup leaves the flag unset.
                case 4:
                    // 步骤 4：完成
                    Log.i(TAG, "finishGuide: 全部权限检查完成");
                    // 写 perm_guide_shown 前再次校验文件与电池权限是否真正生效
                    boolean filePermOk = Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                        || Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                            ? true : Environment.isExternalStorageManager();
                    boolean batteryOk = isBatteryIgnored();
                    if (filePermOk && batteryOk) {
                        getSharedPreferences(SP_NAME, MODE_PRIVATE).edit()
                            .putBoolean(KEY_SHOWN, true).apply();
                        Log.i(TAG, "finishGuide: perm_guide_shown=true（文件+电池均已就位）");
                    } else {
                        Log.w(TAG, "finishGuide: 部分权限未就位（file=" + filePermOk
                            + " battery=" + batteryOk + "），下次重新引导");
                    }
                    finish();
                    return;
            }
        }
    }

    // ── 工具方法 ────────────────────────────────────────────────────────────

    /**
     * 检查电池优化是否已豁免
     */
    public final boolean isBatteryIgnored() {
        // Returns false when PowerManager is null or the check throws, so step 2 then treats the
        // app as not exempt and opens the dialog.
        try {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            return pm != null && pm.isIgnoringBatteryOptimizations(getPackageName());
        } catch (Throwable e) {
            Log.w(TAG, "isBatteryIgnored 检查失败: " + e.getMessage());
            return false;
        }
    }

    /**
     * 兜底：拉起应用详情页
     */
    public final void launchAppDetails() {
        // Used when a step's settings intent fails to open. If this page fails too, the flag is
        // cleared and the loop restarts at step 3, so step 2 is not revisited on that pass. The
        // calling step returns right after, ending the outer loop.
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Throwable e) {
            Log.e(TAG, "launchDetailsFallback 失败: " + e.getMessage());
            // 最后的退路：跳到步骤 3 继续
            returningFromSettings = false;
            step = 3;
            runGuideStep();
        }
    }


}
