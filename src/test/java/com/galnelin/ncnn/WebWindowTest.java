/*
 * Checks the floating web window, opened and closed through OcrHttpService's /web/open and
 * /web/close routes and through the close broadcast. Each test starts the service on a freshly
 * probed loopback port and destroys it afterwards. Overlays are read from the shadow
 * WindowManager's view list, so one view there means the window is shown. The permission test
 * sends its open request from another thread. That reply waits for the permission outcome, and the
 * test thread meanwhile has to drive Robolectric.
 */
package com.galnelin.ncnn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import unnamed.OcrConfig;

/** The floating web window through the service's /web routes, the close broadcast and the permission flow. */
@RunWith(RobolectricTestRunner.class)
public class WebWindowTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<OcrHttpService> service;
    private int port;

    @Before
    public void startService() throws Exception {
        // Port 0 makes the OS pick a free port, which is freed again when the probe closes.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        // commit stores the port synchronously, before refresh loads it into OcrConfig for the
        // service.
        app.getSharedPreferences("ocr_config", 0).edit().putInt("port", port).commit();
        OcrConfig.refresh(app);
        // Only the create step is driven, which is enough for the service to listen.
        service = Robolectric.buildService(OcrHttpService.class).create();
    }

    @After
    public void stopService() {
        // Destroying the service releases its port before the next test probes a new one.
        service.destroy();
    }

    private String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        int code = c.getResponseCode();
        // HttpURLConnection throws from getInputStream for codes of 400 and above, so error
        // replies are read from the error stream.
        try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
            return code + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private List<View> overlays() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // getViews lists the views added to the window manager and not yet removed.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private static void idle() {
        // Runs the UI work that the service's HTTP thread has posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openShowsUrlInOverlayAndCloseRouteOrBroadcastRemovesIt() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // The URL contains ? and &, so it must survive encoding: it is sent encoded and has to
        // load unchanged.
        String url = "https://example.com/page?a=1&b=2";

        // The reply arrives before the window is shown, so idle is needed for the posted add to
        // run.
        assertEquals("200 {\"data\":\"opened\"}", get("/web/open?url=" + URLEncoder.encode(url, "UTF-8")));
        idle();
        assertEquals(1, overlays().size());
        View root = overlays().get(0);
        WebView web = root.findViewById(R.id.web_window_webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The title bar shows the URL.
        assertEquals(url, ((TextView) root.findViewById(R.id.web_window_title)).getText().toString());

        assertEquals("200 {\"data\":\"closed\"}", get("/web/close"));
        idle();
        assertTrue(overlays().isEmpty());
        // Closing also destroys the WebView, not only the overlay view.
        assertTrue(shadowOf(web).wasDestroyCalled());

        get("/web/open?url=" + URLEncoder.encode(url, "UTF-8"));
        // A second open shows that the window can be reopened after a close.
        idle();
        assertEquals(1, overlays().size());
        // The close broadcast removes the window just as the route does.
        app.sendBroadcast(new Intent("com.galnelin.ncnn.action.CLOSE_WEBVIEW").setPackage(app.getPackageName()));
        idle();
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void refusedOverlayPermissionAnswers403AfterThePollTimesOut() throws Exception {
        // With overlays refused, the open request must wait for the permission flow.
        ShadowSettings.setCanDrawOverlays(false);
        ExecutorService client = Executors.newSingleThreadExecutor();
        try {
            // Runs off the test thread because the request blocks until the permission outcome is
            // known.
            Future<String> reply = client.submit(() -> get("/web/open?url=https%3A%2F%2Fexample.com"));
            Intent ask = null;
            // Polls up to 500 times at 10 ms, about 5 seconds, for the permission activity to be
            // started.
            for (int i = 0; i < 500 && ask == null; i++) {
                Thread.sleep(10);
                ask = shadowOf(app).getNextStartedActivity();
            }
            assertNotNull(ask);
            assertEquals(WebPermissionActivity.class.getName(), ask.getComponent().getClassName());
            assertTrue(ask.getBooleanExtra("need_overlay", false));

            ActivityController<WebPermissionActivity> asking =
                    Robolectric.buildActivity(WebPermissionActivity.class, ask).create();
            assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                    shadowOf(app).getNextStartedActivity().getAction());
            // The poll gives up after 55 s and reports false to the waiting request.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(56));

            // The ten-second cap makes a stuck reply fail the test instead of hanging it.
            String answer = reply.get(10, TimeUnit.SECONDS);
            assertTrue(answer, answer.startsWith("403 {\"error\":"));
            // After giving up, the permission activity finishes itself and no overlay was added.
            assertTrue(asking.get().isFinishing());
            assertTrue(overlays().isEmpty());
        } finally {
            // shutdownNow interrupts the client thread if it is still blocked.
            client.shutdownNow();
        }
    }
}
