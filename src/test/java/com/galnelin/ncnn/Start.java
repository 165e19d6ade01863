package com.galnelin.ncnn;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.OcrConfig;

/**
 * Runs the app with Robolectric as its host: `mvn test -Dtest=Start`. Creates the app, opens
 * MainActivity, starts OcrHttpService and keeps the main looper turning (and the port open) until
 * the process is stopped. Not a test: surefire only runs it when named with -Dtest.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.setupService(OcrHttpService.class);
        System.out.println(OcrConfig.startupError != null ? OcrConfig.startupError
                : "OCR HTTP service listening on port " + OcrConfig.port);
        while (true) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
