/*
 * Drives MainActivity's debug page under Robolectric. Each test starts from an empty shared log
 * and a freshly launched activity switched to the debug tab, then clicks the page's buttons and
 * checks the result list, the status text, toasts and the log list. Images are copied from test
 * resources into the cache dir and handed back through the activity's picker result. The tests
 * then poll until the recognise button is enabled again before reading results. The YOLO case
 * first loads a small model into the YoloDetector singleton, whose static state
 * MainActivityTest.launch has just reset.
 */
package com.galnelin.ncnn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.galnelin.ncnn.databinding.PageDebugBinding;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.AssistantLogger;
import unnamed.LogAdapterState;
import unnamed.LogEntry;

/** The debug page: pick an image, recognise it (OCR or YOLO), and the log list. */
@RunWith(RobolectricTestRunner.class)
public class DebugPageTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private PageDebugBinding page;

    @Before
    public void setUp() throws Exception {
        // AssistantLogger.entries is static and outlives each test, so it is emptied under its own
        // lock before launching; otherwise entries appended by an earlier test would count in the
        // log assertions.
        synchronized (AssistantLogger.entries) {
            AssistantLogger.entries.clear();
        }
        // launch releases the YOLO detector and nulls its models root before building the
        // activity, so no model from an earlier test is active.
        controller = MainActivityTest.launch();
        activity = controller.get();
        page = activity.binding.pageDebug;
        // Switches the bottom navigation to the debug page before any of its buttons are clicked.
        activity.binding.bottomNav.setSelectedItemId(R.id.nav_debug);
    }

    @After
    public void tearDown() {
        // Destroying the controller ends this activity so the next test launches its own.
        controller.destroy();
    }

    /**
     * Copies a test resource into the cache dir and picks it through the picker that btnPick
     * launched. It then starts recognition and polls, idling the main looper, until the recognise
     * button is enabled again, for up to 500 rounds of 10 ms.
     */
    private void pickAndRecognize(String resource) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), resource);
        try (InputStream in = getClass().getResourceAsStream("/" + resource)) {
            // REPLACE_EXISTING keeps Files.copy from throwing when a file of that name is already
            // in the cache dir.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        page.btnPick.performClick();
        MainActivityTest.pickFile(activity, file);
        page.btnRecognize.performClick();
        assertTrue(MainActivityTest.waitFor(() -> page.btnRecognize.isEnabled()));
    }

    /**
     * Formats the i-th detection held by the result list's adapter with DetectionAdapter.line; the
     * cast relies on the adapter being a DetectionAdapter.
     */
    private String resultLine(int i) {
        return DetectionAdapter.line(((DetectionAdapter) page.resultList.getAdapter()).items.get(i));
    }

    @Test
    public void ocrModeListsTheWordsAndLogsTheRun() throws Exception {
        page.btnModeOcr.performClick();
        pickAndRecognize("ocr_two_lines.png");
        assertEquals(2, page.resultList.getAdapter().getItemCount());
        // The line itself is the assertion message, so a mismatch shows the actual text;
        // startsWith leaves room for anything line appends after the words.
        assertTrue(resultLine(0), resultLine(0).startsWith("Hello World"));
        assertTrue(resultLine(1), resultLine(1).startsWith("Second line 42"));
        // One recognition run adds exactly one log entry, and its kind is ocr.
        assertEquals(1, activity.logState.getItemCount());
        assertEquals("ocr", activity.logState.getItem(0).kind);
    }

    @Test
    public void yoloModeListsTheBoxes() throws Exception {
        // YOLO mode needs a loaded model; these are the same arguments MainActivityTest uses for
        // its second model.
        assertTrue(YoloDetector.INSTANCE.load("shapes", "yolov8", MainActivityTest.PARAM, new byte[16], "box\n", 640, "", "file"));
        page.btnModeYolo.performClick();
        pickAndRecognize("two_rects.png");
        assertEquals("检测到 2 个目标", page.status.getText().toString());
        assertEquals(2, page.resultList.getAdapter().getItemCount());
        assertTrue(resultLine(0), resultLine(0).startsWith("box "));
    }

    @Test
    public void recognizeWithoutAnImageAsksForOne() {
        // No image has been picked, so the click only shows a toast and leaves the button enabled.
        page.btnRecognize.performClick();
        assertEquals("请先选择图片", ShadowToast.getTextOfLatestToast());
        assertTrue(page.btnRecognize.isEnabled());
    }

    @Test
    public void logFilterShowsOnlyYoloAsRowsAndSortFlipsTheOrder() {
        // Two of the four entries are yolo, at indexes 0 and 3, with timestamps 0, 1000, 2000 and
        // 3000 ms. After filtering, the first order gives entry0 then entry3, and the sort button
        // reverses it.
        String[] kinds = {"yolo", "ocr", "err", "yolo"};
        for (int i = 0; i < kinds.length; i++) {
            AssistantLogger.append(new LogEntry(1000L * i, "APP", "entry" + i, "", "ok", 0f, i, kinds[i]));
        }
        assertTrue(page.btnLogFilterAll.isSelected());
        page.btnLogFilterYolo.performClick();
        assertFalse(page.btnLogFilterAll.isSelected());
        LogAdapterState state = activity.logState;
        assertEquals(2, state.getItemCount());
        // Idling the main looper lets the list lay out the filtered rows before its children are
        // counted and their positions compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, page.logList.getChildCount());
        // The second row starts at or below the bottom of the first, so the two rows do not
        // overlap.
        assertTrue(page.logList.getChildAt(1).getTop() >= page.logList.getChildAt(0).getBottom());
        assertEquals("entry0", state.getItem(0).name);
        page.btnLogSort.performClick();
        assertEquals("倒序", page.btnLogSort.getText().toString());
        assertEquals("entry3", state.getItem(0).name);
        assertEquals("entry0", state.getItem(1).name);
    }
}
