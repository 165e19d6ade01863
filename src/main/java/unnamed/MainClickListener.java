/*
 * Routes each click on the main screen to one of 29 numbered actions or a default, chosen by the
 * action code fixed at construction, so one listener class serves many buttons. The actions do the
 * following: request elevated access through Shizuku or root, switch the OCR model size, and open
 * system screens for notification, overlay and file access. Others launch pickers, start OCR or
 * YOLO recognition on a background thread, change zoom, mode, tab or page, toggle log order, and
 * load the app list. Nearly all state lives in the shared MainActivity, whose fields (binding,
 * selectedBitmap, page, items, logState) are read and written directly, so the activity must be
 * fully set up before a click arrives. Permission branches start the system request or screen and
 * then call refreshPermissions at once.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galnelin.ncnn.DetectRunnable;
import com.galnelin.ncnn.MainActivity;
import com.galnelin.ncnn.ModelVariant;
import com.galnelin.ncnn.YoloDetector;
import com.galnelin.ncnn.databinding.ActivityMainBinding;
import com.galnelin.ncnn.databinding.PageDebugBinding;

import kotlin.jvm.internal.Intrinsics;

import rikka.shizuku.Shizuku;

public final class MainClickListener implements View.OnClickListener {
    // Selects which of the click actions below this listener performs.
    public final int action;
    /**
     * Activity whose fields and methods every action reads or calls; many listeners can share one
     * activity, each with its own action code.
     */
    public final MainActivity activity;

    /**
     * Both fields are final, so a listener's action can't change after construction.
     */
    public MainClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    /**
     * Dispatches on action; each case returns from inside its branch, and any code outside 0 to 28
     * falls through to the root request in default.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // Shizuku path: if access is already authorized, report success and stop;
                // otherwise check whether the Shizuku binder answers at all.
                if (PermissionManager.isShizukuAvailable()) {
                    MainActivity.showAuthResult(this.activity, "shizuku", true, "检测到 Shizuku 已授权，已自动获取全部必需权限", "Shizuku 授权被拒绝");
                    return;
                }
                boolean binderAlive = false;
                try {
                    // pingBinder can throw when the service is absent, so any Throwable is treated
                    // as a dead binder.
                    binderAlive = Shizuku.pingBinder();
                } catch (Throwable ignored) {
                }
                if (!binderAlive) {
                    MainActivity mainActivity = this.activity;
                    // Open the first installed Shizuku app; if none, send the user to its store page.
                    boolean launched = false;
                    for (String packageName : new String[]{"moe.shizuku.privileged.api", "com.moe.shizuku.xyz", "moe.shizuku.xyz"}) {
                        try {
                            Intent launchIntentForPackage = mainActivity.getPackageManager().getLaunchIntentForPackage(packageName);
                            if (launchIntentForPackage != null) {
                                launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mainActivity.startActivity(launchIntentForPackage);
                                launched = true;
                                break;
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    // A successful launch means Shizuku is installed but its service isn't
                    // running; when nothing launched, the store page is also opened and the
                    // not-found message is kept.
                    String message = "未找到 Shizuku，请先安装并运行（或改用 root 通道）";
                    if (launched) {
                        message = "Shizuku 未运行，请在打开的 Shizuku 中启动服务并返回重试";
                    } else {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=moe.shizuku.privileged.api"));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mainActivity.startActivity(intent);
                        } catch (Exception ignored) {
                        }
                    }
                    Toast.makeText(mainActivity, message, Toast.LENGTH_LONG).show();
                    return;
                }
                // Binder is alive but not authorized: request permission with a ResumeTask of code
                // 15 built on this listener; a false return means no request went out, so the user
                // is told.
                if (!PermissionManager.requestShizukuPermission(new ResumeTask(15, this))) {
                    Toast.makeText(this.activity, "Shizuku 授权请求未发出", Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            case 1:
                // Cases 1 to 3 store the variant name in OcrConfig before reloadModel, so the
                // reload sees the new choice.
                OcrConfig.setModelVariant("tiny");
                this.activity.reloadModel();
                return;
            case 2:
                OcrConfig.setModelVariant("small");
                this.activity.reloadModel();
                return;
            case 3:
                OcrConfig.setModelVariant("medium");
                this.activity.reloadModel();
                return;
            case 4:
                // Cases 4 to 6 share one handler; the clicked view is what tells them apart.
                MainActivity.handleButton(this.activity, view);
                return;
            case 5:
                MainActivity.handleButton(this.activity, view);
                return;
            case 6:
                MainActivity.handleButton(this.activity, view);
                return;
            case 7:
                LiveDetectController.toggleCapture(this.activity);
                return;
            case 8: {
                MainActivity mainActivity = this.activity;
                // The runtime notification permission exists only from API 33; below that nothing
                // is asked and the status is only refreshed. If the permission is granted but
                // notifications are still off, the app's notification settings open, falling back
                // to the app details screen when that intent can't start.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (mainActivity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                        // Request code 9001 identifies this request in the activity's permission
                        // result callback.
                        mainActivity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 9001);
                    } else if (!mainActivity.hasNotificationAccess()) {
                        try {
                            Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
                            intent.putExtra("android.provider.extra.APP_PACKAGE", mainActivity.getPackageName());
                            mainActivity.startActivity(intent);
                        } catch (Exception e) {
                            try {
                                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.parse("package:" + mainActivity.getPackageName()));
                                mainActivity.startActivity(intent);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
                // Runs right after the request or screen starts, so it reflects the state at this
                // moment, not the user's later choice.
                mainActivity.refreshPermissions();
                return;
            }
            case 9: {
                MainActivity mainActivity = this.activity;
                // Overlay permission is granted only through the system settings screen; a failure
                // to open it is ignored.
                if (!Settings.canDrawOverlays(mainActivity)) {
                    try {
                        mainActivity.startActivity(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + mainActivity.getPackageName())));
                    } catch (Exception ignored) {
                    }
                }
                mainActivity.refreshPermissions();
                return;
            }
            case 10: {
                MainActivity mainActivity = this.activity;
                // From API 30, all-files access is a special settings toggle, tried first for this
                // package and then through the general list. Older versions use a
                // READ_EXTERNAL_STORAGE runtime request with code 9003.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (!Environment.isExternalStorageManager()) {
                        try {
                            Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                            intent.setData(Uri.parse("package:" + mainActivity.getPackageName()));
                            mainActivity.startActivity(intent);
                        } catch (Exception e) {
                            try {
                                mainActivity.startActivity(new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"));
                            } catch (Exception ignored) {
                            }
                        }
                    }
                } else if (mainActivity.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    mainActivity.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 9003);
                }
                mainActivity.refreshPermissions();
                return;
            }
            case 11:
                this.activity.openSettings();
                return;
            case 12: {
                MainActivity mainActivity = this.activity;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // Picker limited to image MIME types; the chosen image arrives through the
                // callback registered with the launcher.
                mainActivity.imagePicker.launch("image/*");
                return;
            }
            case 13: {
                MainActivity mainActivity = this.activity;
                // The mode decides the engine: "yolo" runs detection, and any other value runs
                // OCR.
                if (Intrinsics.areEqual(mainActivity.mode, "yolo")) {
                    Bitmap bitmap = mainActivity.selectedBitmap;
                    ActivityMainBinding binding = mainActivity.binding;
                    // binding must already be set; if it is null, the code throws instead of
                    // continuing.
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    PageDebugBinding pageDebug = binding.pageDebug;
                    Intrinsics.checkNotNullExpressionValue(pageDebug, "pageDebug");
                    // With no bitmap, only a toast is shown. Detection also needs the YOLO model
                    // loaded, otherwise the user is pointed to the main page.
                    if (bitmap == null) {
                        Toast.makeText(mainActivity, "请先选择图片", Toast.LENGTH_SHORT).show();
                    } else if (YoloDetector.INSTANCE.getLoaded()) {
                        // The button is disabled and the status set on the UI thread before the
                        // worker starts, so a second tap can't launch another run from this
                        // button.
                        pageDebug.btnRecognize.setEnabled(false);
                        pageDebug.status.setText("YOLO 检测中…");
                        Thread thread = new Thread(new DetectRunnable(mainActivity, bitmap, pageDebug));
                        // A daemon thread does not keep the VM from exiting.
                        thread.setDaemon(true);
                        thread.start();
                        return;
                    } else {
                        Toast.makeText(mainActivity, "请先在主页加载 YOLO 模型", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    Bitmap bitmap = mainActivity.selectedBitmap;
                    ActivityMainBinding binding = mainActivity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    PageDebugBinding pageDebug = binding.pageDebug;
                    Intrinsics.checkNotNullExpressionValue(pageDebug, "pageDebug");
                    if (bitmap == null) {
                        Toast.makeText(mainActivity, "请先选择图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Any quality level other than exactly "high" counts as fast mode.
                    boolean highQuality = OcrConfig.qualityLevel.equals("high");
                    ModelVariantParser modelVariantParser = ModelVariant.INSTANCE;
                    String modelVariant = OcrConfig.modelVariant;
                    modelVariantParser.getClass();
                    // The stored variant string is parsed into the enum, and its ordinal is mapped
                    // through VariantIndex to pick the status label.
                    ModelVariant variant = ModelVariantParser.parse(modelVariant);
                    int index = VariantIndex.indexes[variant.ordinal()];
                    // Index 1 gives "V6 small", 2 gives "V6 medium", and any other value gives "V6
                    // tiny". For example, index 2 in fast mode shows 识别中(快速 · V6 medium)….
                    String variantName = index != 1 ? index != 2 ? "V6 tiny" : "V6 medium" : "V6 small";
                    pageDebug.btnRecognize.setEnabled(false);
                    pageDebug.status.setText("识别中(" + (highQuality ? "高精度" : "快速") + " · " + variantName + ")…");
                    // The parsed variant goes to the worker, so it uses the same variant the
                    // status line names.
                    Thread thread = new Thread(new RecognitionTask(mainActivity, bitmap, highQuality, variant, pageDebug));
                    thread.setDaemon(true);
                    thread.start();
                }
                return;
            }
            case 14: {
                MainActivity mainActivity = this.activity;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // The 1.25 here and the 0.8 below are reciprocals (1.25 × 0.8 = 1).
                mainActivity.setZoom(1.25f);
                return;
            }
            case 15: {
                MainActivity mainActivity = this.activity;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                mainActivity.setZoom(0.8f);
                return;
            }
            case 16:
                this.activity.setMode("ocr");
                return;
            case 17:
                this.activity.setMode("yolo");
                return;
            case 18: {
                MainActivity mainActivity = this.activity;
                LogAdapterState logAdapterState = mainActivity.logState;
                if (logAdapterState != null) {
                    // Flips the display order in place and redraws all rows; the label changes
                    // only when the clicked view is a TextView.
                    logAdapterState.reversed = !logAdapterState.reversed;
                    logAdapterState.adapter.notifyDataSetChanged();
                    if (view instanceof TextView) {
                        ((TextView) view).setText(logAdapterState.reversed ? "倒序" : "正序");
                        // Scrolls back to the top only when the list has items and binding exists,
                        // so an empty list or an early click changes nothing more.
                        if (logAdapterState.getItemCount() > 0) {
                            ActivityMainBinding binding = mainActivity.binding;
                            if (binding != null) {
                                binding.pageDebug.logList.scrollToPosition(0);
                            }
                        }
                    }
                }
                return;
            }
            case 19:
                // Launched with null input, unlike the zip picker below, which passes a MIME type.
                this.activity.anyPicker.launch(null);
                return;
            case 20:
                this.activity.zipPicker.launch("application/zip");
                return;
            case 21: {
                MainActivity mainActivity = this.activity;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // Cases 21 to 25 select tabs 0 to 4 and then redraw the page for that tab.
                mainActivity.selectTab(0);
                mainActivity.refreshPage();
                return;
            }
            case 22: {
                MainActivity mainActivity = this.activity;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                mainActivity.selectTab(1);
                mainActivity.refreshPage();
                return;
            }
            case 23: {
                MainActivity mainActivity = this.activity;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                mainActivity.selectTab(2);
                mainActivity.refreshPage();
                return;
            }
            case 24: {
                MainActivity mainActivity = this.activity;
                mainActivity.selectTab(3);
                mainActivity.refreshPage();
                return;
            }
            case 25: {
                MainActivity mainActivity = this.activity;
                mainActivity.selectTab(4);
                mainActivity.refreshPage();
                return;
            }
            case 26: {
                MainActivity mainActivity = this.activity;
                int page = mainActivity.page;
                // Stops at page 0; updatePage runs only when the index actually changes.
                if (page > 0) {
                    mainActivity.page = page - 1;
                    mainActivity.updatePage();
                    return;
                }
                return;
            }
            case 27: {
                MainActivity mainActivity = this.activity;
                // Nine items per page, rounded up.
                int pageCount = (mainActivity.items.size() + 8) / 9;
                // For example, 19 items give (19 + 8) / 9 = 3 pages, so this moves forward up to
                // page 2. With zero items pageCount is 0, the check fails, and nothing moves.
                int page = mainActivity.page;
                if (page < pageCount - 1) {
                    mainActivity.page = page + 1;
                    mainActivity.updatePage();
                    return;
                }
                return;
            }
            case 28: {
                MainActivity mainActivity = this.activity;
                mainActivity.getClass();
                // Loads the app list off the UI thread.
                new Thread(new AppListLoadTask(mainActivity, 0)).start();
                return;
            }
            default:
                // Root path: if root is already granted, report success. Otherwise warn that a
                // grant prompt may appear and send the request from a background thread.
                if (PermissionManager.isRootAvailable()) {
                    MainActivity.showAuthResult(this.activity, "root", true, "检测到 root 已授权，已自动获取全部必需权限", "root 授权失败或设备未 root（可改用 Shizuku）");
                    return;
                }
                Toast.makeText(this.activity, "正在请求 root 授权…（Magisk 等会弹授权框，请点击允许）", Toast.LENGTH_LONG).show();
                // ResumeTask code 16 carries this listener for the root result, as code 15 does on
                // the Shizuku path.
                final ResumeTask resumeTask = new ResumeTask(16, this);
                new Thread(new ChannelRequestTask(resumeTask, 1)).start();
                return;
        }
    }
}
