/*
 * Drives OcrAutoJsPluginService the way a host would. Robolectric creates the service, and each
 * test sends an action name and a parameter map to onRemoteCall, then checks the returned Result's
 * error and data. The PNG resource is read again for each use. The path test writes it to the
 * service's cache dir, and the bitmap test decodes it to a Bitmap.
 */
package com.galnelin.ncnn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.autojs.plugin.sdk.PluginService.Result;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host's part, played here: create the plug-in service and call onRemoteCall. */
@RunWith(RobolectricTestRunner.class)
public class OcrAutoJsPluginServiceTest {

    /**
     * JUnit builds a new test instance for each test method, so every test gets a freshly created
     * service.
     */
    private final OcrAutoJsPluginService plugin = Robolectric.setupService(OcrAutoJsPluginService.class);

    private static byte[] png() throws Exception {
        try (InputStream in = OcrAutoJsPluginServiceTest.class.getResourceAsStream("/ocr_two_lines.png")) {
            return in.readAllBytes();
        }
    }

    private Result call(String action, String key, Object value) {
        Map<String, Object> params = new HashMap<>();
        // A null key leaves the map empty, which is how the no-image case is sent.
        if (key != null) params.put(key, value);
        // The third argument is null in every call made here.
        return plugin.onRemoteCall(action, params, null);
    }

    private static void assertWords(Result r) {
        // Passing r.toString() as the message makes a failure print the whole result.
        assertNull(r.toString(), r.error);
        // String.valueOf turns a missing "data" entry into "null", so the contains check below
        // fails instead of throwing.
        String data = String.valueOf(r.data.get("data"));
        assertTrue(data, data.contains("Hello") && data.contains("World"));
    }

    @Test
    public void ocrWithPathReturnsTheWords() throws Exception {
        // The image is written under the service's own cache dir and passed as an absolute path
        // string.
        File f = new File(plugin.getCacheDir(), "words.png");
        Files.write(f.toPath(), png());
        assertWords(call("ocr", "path", f.getPath()));
    }

    @Test
    public void ocrWithMissingFileOrNoImageIsAnError() {
        assertNotNull(call("ocr", "path", "/no/such/file.png").error);
        // With no key at all there is neither a path nor an image, and that is also an error.
        assertNotNull(call("ocr", null, null).error);
    }

    @Test
    public void recognizeImageReadsTheBitmap() throws Exception {
        byte[] bytes = png();
        assertWords(call("recognizeImage", "bitmap", BitmapFactory.decodeByteArray(bytes, 0, bytes.length)));
    }

    @Test
    public void unknownActionIsNotImplemented() {
        // Only the error fields are compared. The expected one comes from Result.notImplemented
        // with the same action name.
        assertEquals(Result.notImplemented("nope").error,
                plugin.onRemoteCall("nope", Collections.emptyMap(), null).error);
    }
}
