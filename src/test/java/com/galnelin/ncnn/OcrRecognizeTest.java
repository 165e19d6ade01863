/*
 * Checks OcrPermissionHelper.recognizeText on a two-line test image. Reading the whole image
 * returns one OcrResult per line, top to bottom, each with an eight-value box. A list of
 * rectangles limits reading to those areas, and the boxes stay in full-image coordinates. The last
 * AssistantLogger entry confirms the full-image call was logged with its kind, its source and a
 * name ending in the line count.
 */
package com.galnelin.ncnn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AssistantLogger;
import unnamed.LogEntry;
import unnamed.OcrPermissionHelper;
import unnamed.OcrResult;

/** The shared OCR entry, run on the Tesseract stand-in of the native engine. */
@RunWith(RobolectricTestRunner.class)
public class OcrRecognizeTest {

    private static Bitmap twoLines() throws Exception {
        try (InputStream in = OcrRecognizeTest.class.getResourceAsStream("/ocr_two_lines.png")) {
            // decodeStream gives a Bitmap of the resource, which both tests pass straight to
            // recognizeText.
            return BitmapFactory.decodeStream(in);
        }
    }

    private static LogEntry lastLog() {
        // The list is read under its own monitor, so the last index and the get see the same size.
        synchronized (AssistantLogger.entries) {
            return AssistantLogger.entries.get(AssistantLogger.entries.size() - 1);
        }
    }

    @Test
    public void readsBothLinesInReadingOrderWithBoxesAndLogsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A null rectangle list here reads the whole image; the last two strings are the log
        // source and a further label.
        List<OcrResult> results = OcrPermissionHelper.recognizeText(
                context, twoLines(), false, ModelVariant.TINY, null, "插件", "base64");

        assertEquals(2, results.size());
        assertEquals("Hello World", results.get(0).text);
        assertEquals("Second line 42", results.get(1).text);
        float[] first = results.get(0).box;
        float[] second = results.get(1).box;
        // Four x,y points give eight floats.
        assertEquals(8, first.length);
        // top-left and bottom-right corners: the first line lies above the second, both start near x=10
        assertTrue(first[5] <= second[1]);
        // Index 0 is the left edge and index 4 the right edge. The second line is expected to
        // reach further right than 120.
        assertTrue(first[0] < 20 && second[0] < 20 && first[4] > 100 && second[4] > 120);

        LogEntry log = lastLog();
        assertEquals("ocr", log.kind);
        assertEquals("插件", log.source);
        // The name ends with the line count, here 2, followed by 行.
        assertTrue(log.name, log.name.endsWith("2 行"));
    }

    @Test
    public void givenRectsOnlyThoseAreasAreRead() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // One rectangle whose second value, 36, is expected back as the box's top y. That shows
        // the box is shifted into full-image coordinates.
        List<OcrResult> results = OcrPermissionHelper.recognizeText(context, twoLines(), true,
                ModelVariant.TINY, Collections.singletonList(new int[] {0, 36, 240, 70}), "插件", "bitmap");

        // Only the second line lies inside the rectangle.
        assertEquals(1, results.size());
        assertEquals("Second line 42", results.get(0).text);
        assertEquals(36f, results.get(0).box[1], 0f);
    }
}
