/*
 * Tests live screen detection under Robolectric, from the debug page's toggle through
 * ScreenDetectService to the YOLO JSON files written under YoloResultWriter.outputDir. setUp
 * releases the detector, clears its models root by reflection and resets LiveState and
 * AppUtils.rootGranted. tearDown stops capture, releases the detector and deletes the result files
 * this run wrote. Results are found by file name, yolo_<timestamp>.json, and by frame number, and
 * every check polls while idling the main looper. One test gives the capture backend a process
 * that never writes, to check that a stalled capture is abandoned.
 */
package com.galnelin.ncnn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppUtils;
import unnamed.CaptureType;
import unnamed.LiveDetectController;
import unnamed.LiveState;
import unnamed.ScreencapBackend;
import unnamed.StreamUtils;

/**
 * Live screen detection: the Debug page's toggle with capture type ROOT runs through the su and
 * screencap stand-ins (stubs/bin on PATH) to ScreenDetectService, YOLO and the JSON result files.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveDetectTest {
    /**
     * The same param bytes MainActivityTest uses; loadModel passes them with a 16-byte bin and a
     * single class named box.
     */
    private static final byte[] PARAM = "7767517\n3 3\nInput in0 0 1 in0\n".getBytes(StandardCharsets.UTF_8);
    /** live_screen.png: 640x288 white with one black box x 100..200, y 50..100. */
    private static final String SCREEN = "/live_screen.png";

    /**
     * Wall-clock start of the test; result lookups ignore files named before it, and tearDown
     * deletes only files modified from one second before it.
     */
    private long startMs;

    @Before
    public void setUp() throws Exception {
        YoloDetector.INSTANCE.release();
        // modelsRoot is a private static field, hence the reflection and the null target; nulling
        // it keeps a root set in an earlier test from carrying over.
        Field root = YoloDetector.class.getDeclaredField("modelsRoot");
        root.setAccessible(true);
        root.set(null, null);
        LiveState.running = false;
        LiveState.captureType = CaptureType.NONE;
        AppUtils.rootGranted = false;
        // Overlay permission is granted up front so the live session can open its overlay window.
        ShadowSettings.setCanDrawOverlays(true);
        startMs = System.currentTimeMillis();
    }

    @After
    public void tearDown() {
        // Stops any capture still running, including one left behind by a test that failed
        // mid-way.
        LiveDetectController.stopCapture(null);
        YoloDetector.INSTANCE.release();
        File[] files = YoloResultWriter.outputDir.listFiles();
        // listFiles returns null when the directory is missing, hence the empty-array fallback.
        for (File f : files == null ? new File[0] : files) {
            if (f.getName().startsWith("yolo_") && f.lastModified() >= startMs - 1000) f.delete();
        }
    }

    private static void loadModel() {
        assertTrue(YoloDetector.INSTANCE.load("live", "yolov8", PARAM, new byte[16], "box\n", 640, "", "file"));
    }

    /**
     * Polls up to 300 times, idling the main looper and then sleeping 50 ms, about 15 s in all.
     * The condition is checked once more at the end, so success on the last round still counts.
     */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    /** The newest result file written since the test started with this frame number, or null. */
    private JSONObject result(long frame) throws Exception {
        File[] files = YoloResultWriter.outputDir.listFiles();
        JSONObject found = null;
        long foundTs = 0;
        if (files == null) return null;
        for (File f : files) {
            String n = f.getName();
            if (!n.startsWith("yolo_") || !n.endsWith(".json")) continue;
            // Strips the five-character prefix yolo_ and suffix .json, so yolo_12345.json gives
            // 12345. A name with anything else in the middle makes parseLong throw.
            long ts = Long.parseLong(n.substring(5, n.length() - 5));
            // Files named before the test, or before the best match so far, are skipped, so the
            // newest file for the frame wins.
            if (ts < startMs || ts < foundTs) continue;
            JSONObject json;
            try {
                json = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            } catch (JSONException stillBeingWritten) {
                continue;
            }
            if (json.getLong("frame") == frame) {
                found = json;
                foundTs = ts;
            }
        }
        return found;
    }

    /** The next ScreenDetectService start, skipping other services' starts. */
    private static Intent detectServiceStart(MainActivity activity) {
        Intent i;
        // Each call pops one recorded start, so starts of other services are consumed on the way
        // and are no longer available to later checks.
        while ((i = shadowOf(activity).getNextStartedService()) != null) {
            if (ScreenDetectService.class.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    private boolean hasResult(long frame) {
        try {
            return result(frame) != null;
        } catch (Exception e) {
            // Wraps checked exceptions so the method can be used inside a BooleanSupplier.
            throw new AssertionError(e);
        }
    }

    private static float[] bbox(JSONObject json) throws Exception {
        JSONArray targets = json.getJSONObject("results").getJSONObject("live").getJSONArray("targets");
        // The test screen holds one black box, so exactly one target is expected.
        assertEquals(1, targets.length());
        JSONObject b = targets.getJSONObject(0).getJSONObject("bbox");
        return new float[]{(float) b.getDouble("x1"), (float) b.getDouble("y1"), (float) b.getDouble("x2"), (float) b.getDouble("y2")};
    }

    @Test
    public void rootToggleDetectsTheScreenAndWritesResults() throws Exception {
        // The screencap stand-in prints the PNG named by SCREENCAP_PNG (default /tmp/screencap.png).
        String env = System.getenv("SCREENCAP_PNG");
        File screen = new File(env != null ? env : "/tmp/screencap.png");
        try (InputStream in = getClass().getResourceAsStream(SCREEN)) {
            Files.copy(in, screen.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        loadModel();
        activity.getBinding().pageDebug.btnCapRoot.performClick();
        assertEquals("ROOT", activity.getSharedPreferences("ocr_cfg", Context.MODE_PRIVATE).getString("capture_type", null));

        // Root is not yet known: "su -c id" runs first, then the service is started.
        activity.getBinding().pageDebug.btnLiveDetect.performClick();
        // The toggle first runs the root check, so the test polls until LiveState.running turns
        // true instead of asserting straight away.
        assertTrue("service not started", waitFor(() -> LiveState.running));
        Intent started = detectServiceStart(activity);
        assertNotNull(started);
        assertTrue(AppUtils.isRootGranted());
        assertEquals(CaptureType.ROOT, LiveState.captureType);

        // Robolectric only records startService calls, so the service is built from the recorded
        // intent, created and given one start command here.
        ServiceController<ScreenDetectService> service =
                Robolectric.buildService(ScreenDetectService.class, started).create().startCommand(0, 1);
        try {
            // The current status text is the failure message, so a timeout shows what the service
            // reported instead.
            assertTrue(LiveState.statusText, waitFor(() -> LiveState.statusText.contains("目标:1")));
            assertTrue(LiveState.statusText.startsWith("源:ROOT | 模型:live"));
            assertTrue("no result file", waitFor(() -> hasResult(1)));
            assertEquals(1, result(1).getJSONObject("results").getJSONObject("live").getInt("count"));
            assertEquals("停止实时检测", activity.getBinding().pageDebug.btnLiveDetect.getText().toString());
            assertNotNull("overlay window", StreamUtils.sharedOverlay);

            // The second toggle stops the session and the service.
            activity.getBinding().pageDebug.btnLiveDetect.performClick();
            // The running flag clears as soon as the toggle is clicked, while the button text is
            // checked only after the main looper has been idled.
            assertFalse(LiveState.running);
            Intent stopped = shadowOf(activity).getNextStoppedService();
            assertEquals(ScreenDetectService.class.getName(), stopped.getComponent().getClassName());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("开始实时检测", activity.getBinding().pageDebug.btnLiveDetect.getText().toString());
        } finally {
            // The service is destroyed even when an assertion fails, so no session outlives the
            // test.
            service.destroy();
        }
        // Destroying the service leaves no shared overlay behind.
        assertEquals(null, StreamUtils.sharedOverlay);
    }

    @Test
    public void stalledScreencapIsDroppedAtTheDeadlineAndTheNextCaptureRuns() throws Exception {
        // A capture process that never writes: the frame is given up 2000 ms in, the process is
        // destroyed and the next capture is started.
        List<Process> launched = new CopyOnWriteArrayList<>();
        // Overrides launch so every capture is a sleep 30 process that never produces output; each
        // process is recorded for the checks and the cleanup.
        ScreencapBackend backend = new ScreencapBackend(CaptureType.ROOT) {
            @Override
            public Process launch() {
                try {
                    Process p = new ProcessBuilder("sleep", "30").start();
                    launched.add(p);
                    return p;
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        };
        // The frame callback fails the test if any bitmap arrives at all.
        backend.start(bitmap -> { throw new AssertionError("no frame was captured"); });
        try {
            // Each poll advances the main looper's clock by 100 ms, so the 2000 ms deadline passes
            // quickly; a second launch shows the first capture was abandoned.
            assertTrue("capture hangs", waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return launched.size() >= 2;
            }));
            // The first process has to exit within 5 s, well short of its 30 s sleep, so it was
            // destroyed rather than left running.
            assertTrue(launched.get(0).waitFor(5, TimeUnit.SECONDS));
        } finally {
            backend.stop();
            // Every launched process is destroyed so none outlive the test.
            for (Process p : launched) p.destroy();
        }
    }

    @Test
    public void toggleWithoutModelOrCaptureTypeShowsItsToast() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getBinding().pageDebug.btnLiveDetect.performClick();
        assertEquals("请先在主页「YOLO 检测」加载模型", ShadowToast.getTextOfLatestToast());

        loadModel();
        activity.getBinding().pageDebug.btnLiveDetect.performClick();
        // startsWith is used because the toast carries more text after this prefix.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请先在「截图方式」面板里选择截图方式"));
        assertFalse(LiveState.running);
        // Neither click recorded a ScreenDetectService start.
        assertEquals(null, detectServiceStart(activity));
    }

    @Test
    public void frameBoxesAreMappedToPortraitAndLandscapeScreens() throws Exception {
        loadModel();
        // The service is created but never started, so frames reach it only through processFrame
        // and the frame numbers are 1 and then 2.
        ScreenDetectService service = Robolectric.buildService(ScreenDetectService.class).create().get();
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());

        // Portrait screen, frame from a source that is not oriented (none started here): the
        // landscape frame is turned 90° onto the screen.
        display.setRealWidth(1080);
        display.setRealHeight(2400);
        service.processFrame(screen());
        assertTrue("no result file", waitFor(() -> hasResult(1)));
        // The 640x288 frame turned onto the 288x640 upright view scales by 3.75 on both axes
        // (1080/288 and 2400/640). The box x 100..200, y 50..100 maps to x
        // 288-100=188..288-50=238, which times 3.75 gives 705..892.5, and y 100..200, which times
        // 3.75 gives 375..750.
        float[] portrait = bbox(result(1));
        assertEquals(705.0f, portrait[0], 0.01f);
        assertEquals(375.0f, portrait[1], 0.01f);
        assertEquals(892.5f, portrait[2], 0.01f);
        assertEquals(750.0f, portrait[3], 0.01f);

        // Landscape screen: the frame is stretched to the screen.
        display.setRealWidth(2400);
        display.setRealHeight(1080);
        service.processFrame(screen());
        assertTrue("no result file", waitFor(() -> hasResult(2)));
        // 2400/640 and 1080/288 are both 3.75, so the box x 100..200, y 50..100 scales to 375..750
        // and 187.5..375.
        float[] landscape = bbox(result(2));
        assertEquals(375.0f, landscape[0], 0.01f);
        assertEquals(187.5f, landscape[1], 0.01f);
        assertEquals(750.0f, landscape[2], 0.01f);
        assertEquals(375.0f, landscape[3], 0.01f);
    }

    private Bitmap screen() throws Exception {
        try (InputStream in = getClass().getResourceAsStream(SCREEN)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
