/*
 * Packs many small jobs into one Runnable: kind picks a branch, and the two Object slots are cast
 * to whatever that branch needs. Branches restart live screen detection, hand sockets to the HTTP
 * server, read streams, post delayed work, forward fonts and frames, and show permission toasts.
 * Others drive the floating web view window or draw detection boxes on a shared overlay. No state
 * is kept between runs beyond the statics each branch reads or writes.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.galnelin.ncnn.LiveOverlayView;
import com.galnelin.ncnn.OcrAssistantService;
import com.galnelin.ncnn.OcrHttpServer;
import com.galnelin.ncnn.ScreenDetectService;
import com.galnelin.ncnn.UiSupport;
import com.galnelin.ncnn.WebPermissionActivity;
import com.galnelin.ncnn.WebViewWindow;

import java.io.InputStream;
import java.net.Socket;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

public final class RunnableTask implements Runnable {
    /**
     * Selects the switch branch; kinds 0 to 10 have their own cases, and any other value runs the
     * overlay branch.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public RunnableTask(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // Each branch casts first and second to fixed types, so a task built with the wrong pair
        // fails with ClassCastException when run.
        switch (this.kind) {
            case 0: {
                Runnable runnable = (Runnable) this.second;
                TaskGuard taskGuard = (TaskGuard) this.first;
                try {
                    runnable.run();
                    return;
                } finally {
                    // Releasing in finally frees the guard even when the wrapped runnable throws.
                    taskGuard.release();
                }
            }
            case 1: {
                CaptureType captureType = (CaptureType) this.first;
                Context context = (Context) this.second;
                if (captureType == CaptureType.ASSISTANT) {
                    OcrAssistantService service = OcrAssistantService.instance;
                    AppUtils.refreshAssistant();
                }
                // The running flag and the current threshold are published to LiveState before the
                // service is started.
                LiveState.running = true;
                LiveState.confThreshold = LiveDetectController.threshold;
                Intent intent = new Intent(context, ScreenDetectService.class);
                // From API 26 the start goes through ServiceStarter.startForeground; older
                // releases use startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ServiceStarter.startForeground(context, intent);
                } else {
                    context.startService(intent);
                }
                LiveDetectController.startTicker();
                LiveDetectController.notifyState(true);
                Log.i("LiveDetect", "restartIfRunning\uff1a\u5df2\u7528\u65b0\u622a\u56fe\u65b9\u5f0f\u91cd\u542f type=" + captureType);
                return;
            }
            case 2: {
                OcrHttpServer ocrHttpServer = (OcrHttpServer) this.first;
                Socket socket = (Socket) this.second;
                ocrHttpServer.handleConnection(socket);
                return;
            }
            case 3: {
                AtomicReference atomicReference = (AtomicReference) this.first;
                InputStream inputStream = (InputStream) this.second;
                try {
                    // Any failure, including an IOException from the read, is swallowed and leaves
                    // the reference unchanged.
                    atomicReference.set(StreamUtils.readFully(inputStream));
                    return;
                } catch (Throwable ignored) {
                    return;
                }
            }
            case 4: {
                // On API 28 and later an asynchronous main-thread handler is used, whose messages
                // are not held back by synchronization barriers.
                Handler handler = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Handler.createAsync(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
                // Run after a randomized delay of 5 to 6 seconds
                int delayMs = new Random().nextInt(1000) + 5000;
                // nextInt(1000) yields 0 to 999, so the delay runs from 5000 to 5999 ms.
                handler.postDelayed(new ProfileWriteTask((Context) this.second, 2), delayMs);
                return;
            }
            case 5: {
                ((androidx.core.content.res.ResourcesCompat.FontCallback) this.first).onFontRetrieved((Typeface) this.second);
                return;
            }
            case 6: {
                ScreenDetectService screenDetectService = (ScreenDetectService) this.first;
                Bitmap bitmap = (Bitmap) this.second;
                try {
                    screenDetectService.processFrame(bitmap);
                    return;
                } finally {
                    // Clears the frame-in-flight flag even when processFrame throws.
                    screenDetectService.getFrameInFlight().set(false);
                }
            }
            case 7: {
                WebPermissionActivity webPermissionActivity = (WebPermissionActivity) this.first;
                String message = (String) this.second;
                // A null message falls back to a fixed text.
                if (message == null) {
                    message = "\u6743\u9650\u88ab\u62d2\u7edd\uff0c\u65e0\u6cd5\u7ee7\u7eed\u6267\u884c";
                }
                Toast.makeText(webPermissionActivity, message, Toast.LENGTH_LONG).show();
                return;
            }
            case 8: {
                WebViewWindow.attachWebView((View) this.first, (WebView) this.second);
                return;
            }
            case 9: {
                WebViewWindow.loadWebContent((WebView) this.first, (String) this.second);
                return;
            }
            case 10: {
                WindowGeometry geometry = (WindowGeometry) this.first;
                View view = (View) this.second;
                WindowManager.LayoutParams layoutParams = WebViewWindow.windowParams;
                // Nothing happens while WebViewWindow.windowParams is null.
                if (layoutParams != null) {
                    int width = geometry.width;
                    int height = geometry.height;
                    int x = geometry.x;
                    int y = geometry.y;
                    // Example: params 1080x720@(0,0) and geometry 720x1080@(0,0) differ in width
                    // and height, so all four fields are written and the layout is updated; equal
                    // geometry skips both the update and the log.
                    if (layoutParams.width != width || layoutParams.height != height || layoutParams.x != x || layoutParams.y != y) {
                        layoutParams.width = width;
                        layoutParams.height = height;
                        layoutParams.x = x;
                        layoutParams.y = y;
                        try {
                            ViewManager windowManager = WebViewWindow.windowManager;
                            // The params are already changed before this call, so a null window
                            // manager or a failed update still leaves the new geometry stored.
                            if (windowManager != null) {
                                windowManager.updateViewLayout(view, layoutParams);
                            }
                            Log.i("WebViewWindow", "orientation changed \u2192 window geometry updated (" + width + "x" + height + "@(" + x + "," + y + "))");
                        } catch (Exception e) {
                            Log.e("WebViewWindow", "orientation updateViewLayout failed", e);
                        }
                    }
                }
                return;
            }
            default: {
                Context context = (Context) this.first;
                List list = (List) this.second;
                Point point;
                try {
                    Object systemService = context.getSystemService(Context.WINDOW_SERVICE);
                    WindowManager windowManager = systemService instanceof WindowManager ? (WindowManager) systemService : null;
                    Point size = new Point();
                    if (windowManager != null) {
                        windowManager.getDefaultDisplay().getRealSize(size);
                    }
                    // A missing window manager leaves size at 0x0, so, as on an exception, it
                    // falls back to 1x1, keeping both dimensions passed to setBoxes nonzero.
                    point = size.x > 0 && size.y > 0 ? size : new Point(1, 1);
                } catch (Exception e) {
                    point = new Point(1, 1);
                }
                LiveOverlayView overlay = null;
                // Once UiSupport.flag is set, StreamUtils.sharedOverlay is reused instead of
                // creating another overlay. If that view is null, nothing is drawn.
                if (UiSupport.flag) {
                    LiveOverlayView liveOverlayView = StreamUtils.sharedOverlay;
                    if (liveOverlayView != null) {
                        overlay = liveOverlayView;
                    }
                } else {
                    // UiSupport.flag is set only when an overlay is returned, so a failed acquire
                    // is retried on the next run.
                    LiveOverlayView created = StreamUtils.acquireOverlay(context);
                    if (created != null) {
                        UiSupport.flag = true;
                        overlay = created;
                    }
                }
                if (overlay != null) {
                    overlay.setBoxes(list, point.x, point.y);
                    // Removing before posting keeps one pending sharedHelper, and each new set of
                    // boxes moves it to 3 seconds after the latest draw.
                    UiSupport.mainHandler.removeCallbacks(UiSupport.sharedHelper);
                    UiSupport.mainHandler.postDelayed(UiSupport.sharedHelper, 3000L);
                    return;
                }
                return;
            }
        }
    }
}
