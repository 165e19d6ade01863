/*
 * Runs OcrHttpService on a loopback port, talks to it over HTTP, and checks the broadcasts that
 * start and stop it. A free port is found by opening and closing a ServerSocket on port 0. That
 * port is stored under "port" in the "ocr_config" preferences and loaded by OcrConfig.refresh
 * before the service is created. Request bodies are JSON whose images are base64 data URIs built
 * from test resources. Replies come back as one "status body" string, so a single assertion can
 * check both code and content. The broadcast tests idle the main looper so the receivers run
 * before the asserts.
 */
package com.galnelin.ncnn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import unnamed.OcrConfig;

@RunWith(RobolectricTestRunner.class)
public class OcrHttpServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static byte[] resource(String name) throws Exception {
        try (InputStream in = OcrHttpServiceTest.class.getResourceAsStream("/" + name)) {
            return in.readAllBytes();
        }
    }

    /** "status body" of one request to the service on the loopback port. */
    private static String call(int port, String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        c.setRequestMethod(method);
        // Only calls with a body switch the connection to output mode; GET calls pass null.
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and blocks until the status line arrives.
        int code = c.getResponseCode();
        // HttpURLConnection throws from getInputStream for codes of 400 and above, so those
        // replies are read from the error stream.
        try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
            // For example, code 200 with body X is returned as "200 X".
            return code + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String dataUri(String resource) throws Exception {
        // NO_WRAP keeps the base64 on one line, so the data URI has no line breaks in it.
        return "data:image/png;base64," + Base64.encodeToString(resource(resource), Base64.NO_WRAP);
    }

    @Test
    public void startedServiceAnswersOcrYoloAndErrors() throws Exception {
        int port;
        // Port 0 makes the OS pick a free port. Closing the probe frees that port for the service.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        // commit writes synchronously, so the port is stored before refresh reads it.
        app.getSharedPreferences("ocr_config", 0).edit().putInt("port", port).commit();
        // Loads the stored port into OcrConfig before the service is created.
        OcrConfig.refresh(app);
        // Only the create step is driven, and the assertion below shows that running is already
        // set after it.
        ServiceController<OcrHttpService> service = Robolectric.buildService(OcrHttpService.class).create();
        try {
            assertTrue(OcrConfig.running);

            String ocr = call(port, "POST", "/ocr", new JSONObject().put("image", dataUri("ocr_two_lines.png")).toString());
            assertTrue(ocr, ocr.startsWith("200 "));
            assertTrue(ocr, ocr.contains("Hello") && ocr.contains("World"));

            // A param text with one Input layer, paired below with 16 zero bytes of weights. load
            // accepts this pair.
            byte[] param = "7767517\n3 3\nInput in0 0 1 in0\n".getBytes(StandardCharsets.UTF_8);
            // Registers a model named "stub" with the single class "box" in the shared detector,
            // which the /yolo route then uses.
            assertTrue(YoloDetector.INSTANCE.load("stub", "yolo", param, new byte[16], "box", 640, "", "file"));
            String yolo = call(port, "POST", "/yolo",
                    new JSONObject().put("image", dataUri("two_rects.png")).put("model", "stub").toString());
            assertTrue(yolo, yolo.startsWith("200 "));
            // substring(4) drops the "200 " prefix. Per-model results sit under results.<model
            // name>.
            JSONObject stub = new JSONObject(yolo.substring(4)).getJSONObject("results").getJSONObject("stub");
            assertTrue(yolo, stub.getInt("count") > 0);
            // INSTANCE is shared across tests, so the model is removed again here.
            YoloDetector.INSTANCE.unload("stub");

            // A body that is not JSON, or JSON without an image, is answered with 400.
            assertTrue(call(port, "POST", "/ocr", "not json").startsWith("400 "));
            assertTrue(call(port, "POST", "/ocr", "{}").startsWith("400 "));
            // An unknown path is answered with 404.
            assertTrue(call(port, "GET", "/nope", null).startsWith("404 "));
        } finally {
            // The destroy sits in finally so the port is released even when an assertion fails.
            service.destroy();
        }
        // Destroying the service clears running.
        assertFalse(OcrConfig.running);
    }

    @Test
    public void stopBroadcastStopsServiceAndMarksUserStopped() {
        // running is set by hand so the test can see the stop receiver clear it.
        OcrConfig.running = true;
        // setPackage makes the broadcast explicit to this app.
        app.sendBroadcast(new Intent("com.galnelin.ncnn.action.STOP_SERVICE").setPackage(app.getPackageName()));
        // Robolectric delivers broadcasts on the main looper, so idling runs the receiver.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(app.getSharedPreferences("ocr_config", 0).getBoolean("user_stopped", false));
        assertFalse(OcrConfig.running);
        // The shadow application records the stopService call, naming OcrHttpService.
        assertEquals(OcrHttpService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void keepAliveSkipsUserStoppedServiceAndStartBroadcastStartsIt() {
        OcrConfig.running = false;
        // With user_stopped stored beforehand, the package-replaced broadcast must not start the
        // service.
        app.getSharedPreferences("ocr_config", 0).edit().putBoolean("user_stopped", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // No start was recorded.
        assertNull(shadowOf(app).getNextStartedService());

        // The explicit start broadcast still starts the service with user_stopped set.
        app.sendBroadcast(new Intent("com.galnelin.ncnn.action.START_SERVICE").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OcrHttpService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
