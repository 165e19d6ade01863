/*
 * Exercises YoloDetector's shared INSTANCE. It covers loading from bytes, detecting on a test
 * image, importing from a folder or a zip, restoring models after a simulated restart, and keeping
 * a ".." name inside the models folder. restart releases every model, clears the static modelsRoot
 * field by reflection and runs initOnce again. Each test therefore begins from what is on disk
 * rather than from memory. Imports are written under filesDir/yolo_models, and version, class
 * names and image size are read back through list(). Source folders and files are built in the
 * cache dir.
 */
package com.galnelin.ncnn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** YOLO model management and the pixel-region stand-in of the native detector. */
@RunWith(RobolectricTestRunner.class)
public class YoloDetectorTest {
    /**
     * A param text with one Input layer; together with BIN, load accepts it as a model.
     */
    private static final byte[] PARAM = "7767517\n3 3\nInput in0 0 1 in0\n".getBytes(StandardCharsets.UTF_8);
    /**
     * Sixteen zero bytes used as weights.
     */
    private static final byte[] BIN = new byte[16];

    private final YoloDetector yolo = YoloDetector.INSTANCE;
    private Context context;

    /** A fresh start, as after a process restart: no models loaded, models folder of this test. */
    private void restart() throws Exception {
        // Drops every loaded model from the shared instance.
        yolo.release();
        Field root = YoloDetector.class.getDeclaredField("modelsRoot");
        root.setAccessible(true);
        // set(null, null) writes null into the static field, and setAccessible is needed because
        // the field is not public.
        root.set(null, null);
        // initOnce then rebuilds the model list from the models folder, which the restart test
        // relies on.
        yolo.initOnce(context);
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        restart();
    }

    private File dir(String name, String... files) throws Exception {
        File d = new File(context.getCacheDir(), name);
        d.mkdirs();
        // files holds name, content pairs, so the loop steps by 2.
        for (int i = 0; i < files.length; i += 2) {
            Files.write(new File(d, files[i]).toPath(), files[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        return d;
    }

    private YoloDetector.YoloModel model(String name) {
        for (YoloDetector.YoloModel m : yolo.list()) if (m.getName().equals(name)) return m;
        // The failure message lists the names that are loaded.
        throw new AssertionError("no model " + name + " in " + yolo.getModelNames());
    }

    @Test
    public void nonNcnnParamIsRefused() {
        // A param text that lacks PARAM's first line is refused, and no model is registered under
        // its name.
        assertFalse(yolo.load("onnx", "yolov8", "pytorch\n".getBytes(StandardCharsets.UTF_8), BIN, "", 640, "", "file"));
        assertFalse(yolo.getModelNames().contains("onnx"));
    }

    @Test
    public void twoDarkRectanglesGiveTwoBoxes() throws Exception {
        // The class text "box\n" gives a single class, box.
        assertTrue(yolo.load("shapes", "yolov8", PARAM, BIN, "box\n", 640, "", "file"));
        Bitmap bitmap;
        try (InputStream in = getClass().getResourceAsStream("/two_rects.png")) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        List<YoloDetector.YoloBox> boxes = yolo.detect(bitmap, 0.25f, 0.45f, "shapes");

        assertEquals(2, boxes.size());
        // Expected corners as x1, y1, x2, y2.
        float[][] expected = {{10, 12, 40, 32}, {60, 40, 105, 70}};
        // Boxes may come back in either order, so each one is matched against both expected sets.
        for (YoloDetector.YoloBox b : boxes) {
            float[] got = {b.getX1(), b.getY1(), b.getX2(), b.getY2()};
            assertTrue(Arrays.toString(got), Arrays.equals(got, expected[0]) || Arrays.equals(got, expected[1]));
            assertEquals("box", b.getClassName());
        }
    }

    @Test
    public void folderImportTakesVersionAndNamesFromMetadata() throws Exception {
        File src = dir("cats", "model.param", "7767517\n", "model.bin", "x",
                "metadata.yaml", "description: detector\narch: yolo11n\nnames:\n  0: cat\n  1: dog\nimgsz: [320, 320]\n");

        // The version argument is empty, so it comes from arch in the metadata: yolo11n gives
        // yolov11.
        assertTrue(yolo.importModelFromSource("cats", src, "", 320, ""));
        YoloDetector.YoloModel m = model("cats");
        assertEquals("yolov11", m.getVersion());
        // names 0: cat and 1: dog give the list in index order.
        assertEquals(Arrays.asList("cat", "dog"), m.getClassNames());
        // A fresh import is active right away.
        assertTrue(yolo.isActive("cats"));
    }

    @Test
    public void zipImportTakesVersionFromFileName() throws Exception {
        File zip = new File(context.getCacheDir(), "pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Entries sit under a "pack/" folder inside the zip.
            String[][] entries = {{"pack/yolov8n.param", "7767517\n"}, {"pack/yolov8n.bin", "x"}, {"pack/coco.names", "person\ncar\n"}};
            for (String[] e : entries) {
                out.putNextEntry(new ZipEntry(e[0]));
                out.write(e[1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }

        // With "yolo" given, the version comes out as yolov8, taken from the yolov8n file names.
        assertTrue(yolo.importModelFromSource("zipped", zip, "yolo", 640, ""));
        assertEquals("yolov8", model("zipped").getVersion());
        // coco.names holds one class per line.
        assertEquals(Arrays.asList("person", "car"), model("zipped").getClassNames());
        // A .rar path that was never written is refused.
        assertFalse(yolo.importModelFromSource("notzip", new File(context.getCacheDir(), "pack.rar"), "yolo", 640, ""));
    }

    @Test
    public void restartRestoresNameVersionAndImgszFromConfigTxt() throws Exception {
        File src = dir("mine", "best.param", "7767517\n", "best.bin", "x", "config.txt", "version=yolov5\ndecoder=dfl\n");
        // The space in the name becomes an underscore in the folder name, as cfg below shows.
        assertTrue(yolo.importModelFromSource("my model", src, "", 416, ""));
        // The given config's lines stay separate entries.
        File cfg = new File(context.getFilesDir(), "yolo_models/my_model/config.txt");
        // For example, the lines "version=yolov5" and "decoder=dfl" are stored as
        // "version=yolov5;decoder=dfl" followed by a newline.
        assertTrue(new String(Files.readAllBytes(cfg.toPath()), StandardCharsets.UTF_8).startsWith("version=yolov5;decoder=dfl\n"));

        restart();
        YoloDetector.YoloModel m = model("my model");
        assertEquals("yolov5", m.getVersion());
        // The imgsz of 416 passed at import survives the restart, read back from config.txt.
        assertEquals(416, m.getImgsz());
        // Restoring the model leaves its config file in place.
        assertTrue(cfg.exists());
    }

    @Test
    public void dotNamesStayInsideTheModelsFolder() throws Exception {
        File src = dir("dots", "model.param", "7767517\n", "model.bin", "x");
        assertTrue(yolo.importModelFromSource("keep", src, "yolov8", 640, ""));
        File models = new File(context.getFilesDir(), "yolo_models");

        // The name ".." is accepted for import.
        assertTrue(yolo.importModelFromSource("..", src, "yolov8", 640, ""));
        yolo.deleteModel("..");
        // Deleting ".." must leave keep's folder intact; its param file is stored as
        // model.ncnn.param.
        assertTrue(new File(models, "keep/model.ncnn.param").exists());
    }
}
