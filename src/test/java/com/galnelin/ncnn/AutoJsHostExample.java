package com.galnelin.ncnn;

import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's Auto.js example, not a test: plays the host's part under Robolectric, creating the
 * plug-in service as Android does and calling onRemoteCall with each action, printing each result.
 * Run: mvn -o -q test -Dtest=AutoJsHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class AutoJsHostExample {

    @Test
    public void callEachAction() throws Exception {
        OcrAutoJsPluginService plugin = Robolectric.setupService(OcrAutoJsPluginService.class);
        byte[] png;
        try (InputStream in = getClass().getResourceAsStream("/ocr_two_lines.png")) {
            png = in.readAllBytes();
        }
        File file = new File(plugin.getCacheDir(), "words.png");
        Files.write(file.toPath(), png);

        call(plugin, "ready", null, null);
        call(plugin, "ocr", "path", file.getPath());
        call(plugin, "ocr", "image", Base64.encodeToString(png, Base64.NO_WRAP));
        call(plugin, "recognizeImage", "bitmap", BitmapFactory.decodeByteArray(png, 0, png.length));
        call(plugin, "storagePermission", "request", false);
        call(plugin, "version", null, null);
    }

    private static void call(OcrAutoJsPluginService plugin, String action, String key, Object value) {
        Map<String, Object> params = new HashMap<>();
        if (key != null) params.put(key, value);
        System.out.println(action + (key != null ? " {" + key + "}" : "") + " -> "
                + plugin.onRemoteCall(action, params, null));
    }
}
