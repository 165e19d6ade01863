/*
 * Drives MainActivity's permission page through its view binding: the root request, the paged app
 * grid, per-app app-ops rows with mode buttons, and the notification and battery rows. Apps are
 * installed in Robolectric's package manager before the activity is built, so they show up when
 * the grid is filled. Much of the page loads in background work. await therefore idles the main
 * looper repeatedly and polls a condition for up to 30 seconds instead of asserting at once.
 * Results are read from view text, selection state, toasts, started intents and the output of
 * appops commands sent through PermissionManager.
 */
package com.galnelin.ncnn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelin.ncnn.databinding.PagePermissionBinding;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppUtils;
import unnamed.PermissionManager;

/** The Permission page: root channel through the su stand-in, app grid, app-ops rows, permission rows. */
@RunWith(RobolectricTestRunner.class)
public class PermissionPageTest {
    private Application app;

    /** A fresh process: no channel held yet. */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // rootGranted is static, so it is reset to stop a root grant from one test reaching the
        // next.
        AppUtils.rootGranted = false;
    }

    private void install(String pkg, String label, String... perms) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // The requested permissions are what the app-ops section counts as declared, as the Cam
        // test shows.
        info.requestedPermissions = perms;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The page shows nonLocalizedLabel as the cell name, and pick matches on that exact text.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Runs the main looper until the background work has posted what cond waits for. */
    private static void await(BooleanSupplier cond) throws InterruptedException {
        // The deadline is 30 seconds of wall time, not looper time.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Idling first runs whatever the background threads have posted so far.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            // The short sleep gives background threads time to post between checks.
            Thread.sleep(20);
        }
    }

    private static int cells(PagePermissionBinding p) {
        int n = 0;
        // gridApps holds rows and each row holds cells, so the count sums the children of every
        // row.
        for (int i = 0; i < p.gridApps.getChildCount(); i++) n += ((ViewGroup) p.gridApps.getChildAt(i)).getChildCount();
        return n;
    }

    private static String toast() {
        String t = ShadowToast.getTextOfLatestToast();
        // No toast yet maps to an empty string, so callers can use contains and startsWith without
        // a null check.
        return t == null ? "" : t;
    }

    @Test
    public void rootRequestWithSuReportsChannelGranted() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        PagePermissionBinding p = a.binding.pagePermission;
        assertEquals("Root：未授权", p.tvRoot.getText().toString());
        p.btnRootReq.performClick();
        // Waits for the text that completes the root toast; the startsWith check below reads that
        // same latest toast.
        await(() -> toast().contains("已自动获取权限"));
        assertTrue(toast().startsWith("root 授权成功"));
        assertEquals("Root：已授权", p.tvRoot.getText().toString());
        assertEquals("当前通道：root，可管理应用权限", p.tvChannelHint.getText().toString());
    }

    @Test
    public void appGridPagesNineAtATime() throws Exception {
        // Eleven apps are added to those the environment already lists, and total counts all of
        // them.
        for (int i = 0; i < 11; i++) install("com.example.app" + i, String.format("App %02d", i));
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        PagePermissionBinding p = a.binding.pagePermission;
        int total = app.getPackageManager().getInstalledApplications(0).size();
        // items is filled in the background, so the grid is checked only once it holds every
        // installed app.
        await(() -> a.items.size() == total);
        // The grid shows nine cells per page. "1 / 2" holds because total is between 10 and 18.
        assertEquals(9, cells(p));
        assertEquals("1 / 2", p.tvPage.getText().toString());
        p.btnPrev.performClick();
        // Prev on the first page stays on page 1.
        assertEquals("1 / 2", p.tvPage.getText().toString());
        p.btnNext.performClick();
        assertEquals("2 / 2", p.tvPage.getText().toString());
        // The second page holds the rest; for example, 12 apps leave 3 cells.
        assertEquals(total - 9, cells(p));
        p.btnNext.performClick();
        // Next on the last page changes nothing, and page reads 1 while "2 / 2" is shown, so page
        // is zero-based.
        assertEquals(1, a.page);
    }

    private static LinearLayout pick(MainActivity a, String label) throws Exception {
        PagePermissionBinding p = a.binding.pagePermission;
        await(() -> cells(p) > 0);
        for (int i = 0; i < p.gridApps.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) p.gridApps.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                View cell = row.getChildAt(j);
                // Every cell whose name equals the label is clicked; the loop does not stop at the
                // first match.
                if (label.equals(((TextView) cell.findViewById(R.id.name)).getText().toString())) cell.performClick();
            }
        }
        // Waits until the loading text is hidden and at least one ops row exists.
        await(() -> p.tvOpLoading.getVisibility() == View.GONE && p.linAppOps.getChildCount() > 0);
        // First row: [label, key] then the four mode buttons.
        return (LinearLayout) ((ViewGroup) p.linAppOps.getChildAt(0)).getChildAt(1);
    }

    @Test
    public void pickedAppListsOpsAndModeButtonSetsModeThroughChannel() throws Exception {
        install("com.example.cam", "Cam", Manifest.permission.CAMERA, Manifest.permission.INTERNET, Manifest.permission.RECORD_AUDIO);
        // Root is granted and CAMERA is set to deny before the activity is built, so the page
        // opens on that state.
        assertTrue(PermissionManager.requestRoot());
        PermissionManager.execCommand(new String[]{"appops", "set", "com.example.cam", "CAMERA", "deny"});
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout buttons = pick(a, "Cam");
        PagePermissionBinding p = a.binding.pagePermission;
        // Three permissions were requested, but the page reports 2 declared.
        assertEquals("正在管理：com.example.cam  ·  已声明 2 项", p.tvOpCount.getText().toString());
        assertEquals(4, p.linAppOps.getChildCount());
        // Mode buttons carry their mode name as their tag.
        View allow = buttons.findViewWithTag("allow");
        assertTrue(buttons.findViewWithTag("deny").isSelected());
        allow.performClick();
        // The mode change goes through the channel in the background, so the test waits for allow
        // to become selected.
        await(allow::isSelected);
        assertFalse(buttons.findViewWithTag("deny").isSelected());
        // The toast names the op and its new mode.
        assertEquals("相机 → 允许", toast());
        // appops get through the same channel confirms the mode really changed.
        assertTrue(PermissionManager.execCommand(new String[]{"appops", "get", "com.example.cam"}).output.contains("CAMERA: allow"));
    }

    @Test
    public void withoutChannelModeButtonFailsAndShizukuIsNotFound() throws Exception {
        install("com.example.cam", "Cam", Manifest.permission.CAMERA);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout buttons = pick(a, "Cam");
        // With no channel, the picked app's CAMERA mode shows as default.
        assertTrue(buttons.findViewWithTag("default").isSelected());
        buttons.findViewWithTag("allow").performClick();
        // The failure is reported by a toast starting with 失败：, and the selection does not move to
        // allow.
        await(() -> toast().startsWith("失败："));
        assertFalse(buttons.findViewWithTag("allow").isSelected());
        a.binding.pagePermission.btnShizukuReq.performClick();
        // No Shizuku is installed here, so the button answers with a toast at once, without any
        // await.
        assertEquals("未找到 Shizuku，请先安装并运行（或改用 root 通道）", toast());
    }

    @Test
    public void notificationRowRequestsPostNotifications() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        PagePermissionBinding p = a.binding.pagePermission;
        assertEquals("通知：未授权", p.permStatusNotif.getText().toString());
        p.permBtnNotif.performClick();
        // Request code 9001 is what lets onRequestPermissionsResult match this request.
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(9001, request.requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        // Robolectric neither grants nor calls back on a request, so the test grants the
        // permission and delivers the result itself.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // A result of 0 is PERMISSION_GRANTED.
        a.onRequestPermissionsResult(9001, request.requestedPermissions, new int[]{0});
        assertEquals("通知：已授权", p.permStatusNotif.getText().toString());
    }

    @Test
    public void batteryRowStartsTheGuideWhichAsksForTheExemption() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.binding.pagePermission.permBtnBattery.performClick();
        Intent guide = shadowOf(a).getNextStartedActivity();
        assertEquals(OcrBatteryGuideActivity.class.getName(), guide.getComponent().getClassName());
        // The guide is built from the exact intent the page sent.
        OcrBatteryGuideActivity g = Robolectric.buildActivity(OcrBatteryGuideActivity.class, guide).setup().get();
        Intent request = shadowOf(g).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
        // The request's data names this app's package.
        assertEquals("package:com.galnelin.ncnn", request.getDataString());
        // The guide finishes itself after sending the request.
        assertTrue(g.isFinishing());
    }
}
