/*
 * Tests MainActivity's bottom navigation and home page under Robolectric, and holds helpers that
 * DebugPageTest reuses. launch resets the YoloDetector singleton's static state before building
 * the activity, pickFile answers the next recorded start-for-result with a file URI, and waitFor
 * polls while idling the main looper. tearDown sets the static OcrConfig variant and port to tiny
 * and 9530 so later tests start from those values. The tests click bound views and check page
 * visibility, selection dots, the port dialog's checks and saved value, the YOLO model list built
 * from an imported zip, and the first-launch guide.
 */
package com.galnelin.ncnn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.galnelin.ncnn.databinding.ActivityMainBinding;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import unnamed.OcrConfig;

/** MainActivity's pages, the home page's OCR model, port dialog and YOLO model list. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Param bytes shared with DebugPageTest; they are written as model.ncnn.param in the test zip
     * and are also passed straight to YoloDetector.load.
     */
    static final byte[] PARAM = "7767517\n3 3\nInput in0 0 1 in0\n".getBytes(StandardCharsets.UTF_8);

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ActivityMainBinding binding;

    /** A fresh YOLO state in this test's files dir, then the activity. */
    static ActivityController<MainActivity> launch() throws Exception {
        YoloDetector.INSTANCE.release();
        Field root = YoloDetector.class.getDeclaredField("modelsRoot");
        root.setAccessible(true);
        // modelsRoot is private and static, hence the reflection and the null target; nulling it
        // keeps a root from an earlier test from carrying over.
        root.set(null, null);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Hands a file to the picker the last click launched, as the system picker would. */
    static void pickFile(Activity activity, File file) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult launched = shadow.getNextStartedActivityForResult();
        // Delivers RESULT_OK with the file's URI as data to the launching intent's request, as the
        // system picker would.
        shadow.receiveResult(launched.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    static boolean waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds, about 5 s. Each round sleeps first so background work can post its
        // result, then runs whatever the main looper holds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    @Before
    public void setUp() throws Exception {
        controller = launch();
        activity = controller.get();
        binding = activity.binding;
    }

    @After
    public void tearDown() {
        controller.destroy();
        // OcrConfig's fields are static, so the variant and port a test changed are set back for
        // the tests after it.
        OcrConfig.setModelVariant("tiny");
        OcrConfig.port = 9530;
    }

    @Test
    public void bottomBarSwitchesTheFourPages() {
        View[] pages = {binding.pageHome.getRoot(), binding.pageDebug.getRoot(), binding.pagePermission.getRoot(), binding.pageDocs.getRoot()};
        int[] items = {R.id.nav_home, R.id.nav_debug, R.id.nav_permission, R.id.nav_docs};
        assertEquals(View.VISIBLE, pages[0].getVisibility());
        // Walks the items from docs back to home, so every page is shown once and home is checked
        // last, after it has been hidden.
        for (int i = 3; i >= 0; i--) {
            binding.bottomNav.setSelectedItemId(items[i]);
            for (int j = 0; j < 4; j++) {
                assertEquals("page " + j + " after item " + i, j == i ? View.VISIBLE : View.GONE, pages[j].getVisibility());
            }
        }
    }

    @Test
    public void choosingSmallMarksItsDotAndSetsTheVariant() {
        binding.pageHome.btnModelSmall.performClick();
        assertEquals("small", OcrConfig.modelVariant);
        assertTrue(binding.pageHome.dotModelSmall.isSelected());
        assertFalse(binding.pageHome.dotModelTiny.isSelected());
        assertFalse(binding.pageHome.dotModelMedium.isSelected());
    }

    @Test
    public void portDialogRefusesAnInvalidPortAndSavesAValidOne() {
        binding.pageHome.btnHttpPort.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.et_port);
        // An empty field and 70000, which is above the 65535 TCP port limit, are both refused: the
        // dialog stays open and the layout shows an error.
        for (String bad : new String[]{"", "70000"}) {
            field.setText(bad);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue(dialog.isShowing());
            assertNotNull(((TextInputLayout) dialog.findViewById(R.id.til_port)).getError());
        }
        field.setText("9611");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(9611, activity.getSharedPreferences("ocr_config", Context.MODE_PRIVATE).getInt("port", 0));
        assertEquals(9611, OcrConfig.port);
        assertEquals("端口 9611", binding.pageHome.btnHttpPort.getText().toString());
    }

    @Test
    public void zipImportedFromThePickerIsListedActivatedAndDeleted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File zip = new File(context.getCacheDir(), "shapes.zip");
        // The zip holds the three files an import reads: param, bin and class names. The import
        // dialog then offers the zip's base name, shapes, as the model name.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            String[] names = {"model.ncnn.param", "model.ncnn.bin", "coco.names"};
            byte[][] data = {PARAM, new byte[16], "box\n".getBytes(StandardCharsets.UTF_8)};
            for (int i = 0; i < 3; i++) {
                out.putNextEntry(new ZipEntry(names[i]));
                out.write(data[i]);
            }
        }
        binding.pageHome.btnYoloImportZip.performClick();
        pickFile(activity, zip);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("shapes", ((TextView) dialog.findViewById(R.id.et_yolo_name)).getText().toString());
        dialog.findViewById(R.id.tv_yolo_load).performClick();
        ViewGroup list = binding.pageHome.linYoloModels;
        // The list is polled until the imported model's row appears.
        assertTrue(waitFor(() -> list.getChildCount() == 1));
        assertTrue(YoloDetector.INSTANCE.isActive("shapes"));

        // A second model, then the rows' buttons: make it active, delete the first.
        assertTrue(YoloDetector.INSTANCE.load("other", "yolov8", PARAM, new byte[16], "box\n", 640, "", "file"));
        // A model loaded directly through YoloDetector shows up only once refreshModelList
        // rebuilds the rows.
        activity.refreshModelList();
        ((ViewGroup) list.getChildAt(1)).getChildAt(1).performClick();
        assertTrue(YoloDetector.INSTANCE.isActive("other"));
        assertTrue(binding.pageHome.tvYoloStatus.getText().toString().contains("other"));
        ((ViewGroup) list.getChildAt(0)).getChildAt(2).performClick();
        assertEquals(1, list.getChildCount());
        assertEquals(java.util.Collections.singletonList("other"), YoloDetector.INSTANCE.getModelNames());
        // Deleting a model also removes its directory under files/yolo_models.
        assertFalse(new File(context.getFilesDir(), "yolo_models/shapes").exists());
    }

    @Test
    public void firstLaunchStartsTheGuideAndLaterLaunchesDoNot() {
        // The first launch starts the autostart guide; once the guide has been set up, a second
        // MainActivity launch starts no activity.
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(OcrAutostartGuideActivity.class.getName(), guide.getComponent().getClassName());
        Robolectric.buildActivity(OcrAutostartGuideActivity.class, guide).setup();
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(shadowOf(again.get()).getNextStartedActivity());
        again.destroy();
    }
}
