/*
 * Runs one of many small jobs on a thread or handler, chosen by the integer kind, with target cast
 * to the type that job expects. The jobs include recreating an activity (with a reflective
 * relaunch path below API 28), nudging UI components, loading an emoji font and handing the
 * metadata to a callback, polling two screen-capture sources, running an HTTP accept loop, warming
 * OCR engines, and moving an app-wide lifecycle to pause and stop. Kinds 8 and 14 post a fresh
 * instance of themselves through a handler while their backend's running flag is set, which forms
 * a periodic loop. Any kind not matched, including negative values, closes a WebView.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Trace;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import androidx.activity.ComponentActivity;
import androidx.core.provider.FontsContractCompat;
import androidx.lifecycle.Lifecycle;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.textfield.TextInputLayout;
import com.galnelin.ncnn.ModelVariant;
import com.galnelin.ncnn.OcrHttpServer;
import com.galnelin.ncnn.OcrHttpService;
import com.galnelin.ncnn.WebViewWindow;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.MappedByteBuffer;

import rikka.shizuku.Shizuku;

public final class TaskRunnable3 implements Runnable {
    /**
     * Selects the branch in run; target must be the type that branch casts to, or run throws
     * ClassCastException.
     */
    public final int kind;
    public final Object target;

    public TaskRunnable3(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Declared outside the switch so the catch in kind 14 can log how many PNG bytes were
        // read; it stays 0 if the failure comes before the output is collected.
        int pngSize = 0;
        Bitmap bitmap;
        switch (kind) {
            case 0:
                Activity activity = (Activity) this.target;
                // A finishing activity is left alone and nothing is recreated.
                if (!activity.isFinishing()) {
                    int sdk = Build.VERSION.SDK_INT;
                    if (sdk >= Build.VERSION_CODES.P) {
                        // API28 起直接 recreate
                        activity.recreate();
                    } else {
                        // API26-27 通过反射调用系统重建方法，任何失败都回退到 recreate
                        boolean isOreo = sdk == Build.VERSION_CODES.O || sdk == Build.VERSION_CODES.O_MR1;
                        Method relaunchMethod = RecreateCompat.relaunchMethod;
                        // Below API 26 isOreo is false, so only a performStop method is needed and
                        // the monitored path ends in a plain recreate; on API 26-27 the relaunch
                        // method must also have been found.
                        if ((!isOreo || relaunchMethod != null)
                                && (RecreateCompat.performStopWithReason != null || RecreateCompat.performStopWithoutReason != null)) {
                            try {
                                // A null token or main thread drops out of this block to the plain
                                // recreate below.
                                Object token = RecreateCompat.tokenField.get(activity);
                                if (token != null) {
                                    Object mainThread = RecreateCompat.mainThreadField.get(activity);
                                    if (mainThread != null) {
                                        final Application app = activity.getApplication();
                                        // The callbacks are registered and a TaskRunnable2 of kind
                                        // 1 is queued on RecreateCompat.handler before the
                                        // relaunch, so they are in place while it happens.
                                        RecreateCallbacks callbacks = new RecreateCallbacks(activity);
                                        app.registerActivityLifecycleCallbacks(callbacks);
                                        Handler handler = RecreateCompat.handler;
                                        handler.post(new TaskRunnable2(callbacks, token, 1, false));
                                        try {
                                            if (isOreo) {
                                                // Called on the main-thread object read from the
                                                // activity, with the activity's token as the first
                                                // argument.
                                                relaunchMethod.invoke(mainThread, token, null, null, 0, false, null, null, false, false);
                                            } else {
                                                activity.recreate();
                                            }
                                        } finally {
                                            // 无论正常/异常都下一拍清理监听，避免泄漏
                                            handler.post(new TaskRunnable2(app, callbacks, 2, false));
                                        }
                                        // Returning here skips the fallback recreate below, so the
                                        // activity is not recreated twice.
                                        return;
                                    }
                                }
                            } catch (Throwable t) {
                                // 反射失败，走下面的普通 recreate
                            }
                        }
                        // Reached when any reflective member or value is missing or reflection
                        // threw.
                        activity.recreate();
                    }
                }
                return;
            case 1:
                // refreshKeylineState is private: a new layout pass recomputes the keylines.
                ((CarouselLayoutManager) this.target).requestLayout();
                return;
            case 2:
                ((SearchController) this.target).setActive(true);
                return;
            case 3:
                ((ComponentActivity) this.target).invalidateOptionsMenu();
                return;
            case 4:
                final PendingTask task = (PendingTask) this.target;
                final Runnable p = task.pending;
                // The pending runnable runs at most once; if it throws, pending is not cleared, so
                // a later run of this task calls it again.
                if (p != null) {
                    p.run();
                    task.pending = null;
                }
                return;
            case 5:
                ViewUpdater.updateOnUiThread((ViewUpdater) this.target);
                return;
            case 6:
                PopupHolder holder = (PopupHolder) this.target;
                boolean nowShowing = holder.popup.isPopupShowing();
                // refreshState runs while holder.showing still holds the previous value; the field
                // is updated only afterwards.
                holder.refreshState(nowShowing);
                holder.showing = nowShowing;
                return;
            case 7:
                FontRequestLoader self = (FontRequestLoader) this.target;
                // 已取消则不再加载
                synchronized (self.lock) {
                    // Only this check is under the lock; the slow fetch and build below run
                    // without holding it.
                    if (self.callback == null) {
                        return;
                    }
                }

                try {
                    FontResult fontResponse = self.fetchFonts();
                    int resultCode = fontResponse.statusCode;
                    if (resultCode == FontsContractCompat.Columns.RESULT_CODE_FONT_UNAVAILABLE) {
                        synchronized (self.lock) {
                        }
                    }

                    // Any code other than OK, including font-unavailable, throws here and is
                    // reported through onError in the catch below.
                    if (resultCode != FontsContractCompat.Columns.RESULT_CODE_OK) {
                        throw new RuntimeException("fetchFonts result is not OK. ("
                                + resultCode + ")");
                    }

                    EmojiMetadataRepo metadataRepo;
                    try {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        // Both the typeface built from this single result and the memory-mapped
                        // font file are required; either being null throws.
                        Typeface typeface = TypefaceFactory.instance.createFromFonts(self.context,
                                new FontResult[]{fontResponse}, 0);
                        MappedByteBuffer buffer = FileUtils.mapFile(self.context, fontResponse.uri);
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            // The nested finally blocks end the inner trace section, then the
                            // outer one, so sections stay balanced even when building the
                            // repository throws.
                            metadataRepo = new EmojiMetadataRepo(typeface,
                                    buffer);
                        } finally {
                            Trace.endSection();
                        }
                    } finally {
                        Trace.endSection();
                    }

                    synchronized (self.lock) {
                        // The callback is checked again under the lock because it may have been
                        // cleared while loading ran unlocked.
                        if (self.callback != null) {
                            self.callback.onLoaded(metadataRepo);
                        }
                    }
                    // The loader is closed on both success and failure; an exception thrown by
                    // onLoaded itself lands in the catch, so onError can follow onLoaded.
                    self.close();
                } catch (Throwable throwable) {
                    synchronized (self.lock) {
                        if (self.callback != null) {
                            self.callback.onError(throwable);
                        }
                    }
                    self.close();
                }
                return;
            case 8:
                MediaProjectionBackend mediaProjectionBackend = (MediaProjectionBackend) this.target;
                ImageReader imageReader = mediaProjectionBackend.imageReader;
                // With no reader or no new image, nothing is delivered on this tick, but the loop
                // still reschedules.
                Image acquireLatestImage = imageReader == null ? null : imageReader.acquireLatestImage();
                if (acquireLatestImage != null) {
                    try {
                        Bitmap bitmap2 = MediaProjectionBackend.toBitmap(acquireLatestImage);
                        FrameListener frameListener = mediaProjectionBackend.listener;
                        if (frameListener != null) {
                            frameListener.invoke(bitmap2);
                        }
                    } catch (Exception e) {
                        Log.e("MPBackend", "tick err", e);
                        AssistantLogger.record("MPBackend", "\u5e27\u6355\u83b7\u5f02\u5e38", "tick err\uff08ImageReader\u2192Bitmap \u8f6c\u6362\u5931\u8d25\uff09", e);
                    } finally {
                        // The image is closed whether conversion or the listener failed, which
                        // frees its ImageReader buffer for the next acquire.
                        acquireLatestImage.close();
                    }
                }
                // Re-posts itself every 120 ms; clearing running or handler ends the loop after
                // the current tick.
                if (mediaProjectionBackend.running) {
                    Handler handler2 = mediaProjectionBackend.handler;
                    if (handler2 != null) {
                        handler2.postDelayed(new TaskRunnable3(8, mediaProjectionBackend), 120);
                    }
                }
                return;
            case 9:
                bitmap = (Bitmap) this.target;
                FrameListener sessionListener = StreamUtils.listener;
                if (sessionListener != null) {
                    try {
                        // On success the bitmap belongs to the listener; with no listener, or when
                        // it throws, the bitmap is recycled below.
                        sessionListener.invoke(bitmap);
                        return;
                    } catch (Exception e2) {
                        Log.e("OcrAssistantSession", "onFrame err", e2);
                        AssistantLogger.record("AssistantSession", "\u5e27\u56de\u8c03\u5f02\u5e38", "AssistantBridge.onFrame \u5904\u7406\u672c\u5e27\u65f6\u629b\u9519", e2);
                    }
                }
                bitmap.recycle();
                return;
            case 10:
                OcrHttpServer ocrHttpServer = (OcrHttpServer) this.target;
                try {
                    Log.i("OcrHttpServer", "listening on 0.0.0.0:" + ocrHttpServer.port);
                    // Ends when running is cleared or the thread is interrupted. Accept errors
                    // while running are logged and the loop goes on; errors after running goes
                    // false are dropped silently.
                    while (ocrHttpServer.running && !Thread.interrupted()) {
                        try {
                            ServerSocket serverSocket2 = ocrHttpServer.serverSocket;
                            Socket accept = serverSocket2.accept();
                            // Each accepted socket goes to the executor as a RunnableTask of kind
                            // 2, so handling a request never holds up the next accept.
                            ocrHttpServer.executor.execute(new RunnableTask(ocrHttpServer, 2, accept));
                        } catch (Exception e3) {
                            if (ocrHttpServer.running) {
                                Log.w("OcrHttpServer", "accept error", e3);
                            }
                        }
                    }
                } catch (Exception e4) {
                    Log.e("OcrHttpServer", "server loop failed", e4);
                }
                return;
            case 11:
                OcrHttpService ocrHttpService = (OcrHttpService) this.target;
                ModelVariant modelVariant = ModelVariant.TINY;
                Object result1;
                try {
                    // A throw is wrapped in ErrorWrapper so exceptionOrNull below finds it; a
                    // failed warm-up is only logged and never stops the task.
                    result1 = OcrEngineCache.getOrCreateEngine(ocrHttpService, modelVariant);
                } catch (Throwable e) {
                    result1 = new ErrorWrapper(e);
                }
                Throwable failure = ResultUtils.exceptionOrNull(result1);
                if (failure != null) {
                    Log.w("OcrPipeline", "warmUp failed variant=" + modelVariant, failure);
                }
                modelVariant = ModelVariant.TINY;
                try {
                    // Same wrapping as above for the second request; its failure is logged the
                    // same way.
                    result1 = OcrEngineCache.getOrCreateEngine(ocrHttpService, modelVariant);
                } catch (Throwable e) {
                    result1 = new ErrorWrapper(e);
                }
                failure = ResultUtils.exceptionOrNull(result1);
                if (failure != null) {
                    Log.w("OcrPipeline", "warmUp failed variant=" + modelVariant, failure);
                }
                return;
            case 12:
                AppLifecycleOwner appLifecycleOwner = (AppLifecycleOwner) this.target;
                // Example: with 0 resumed and 0 started, ON_PAUSE is sent, then ON_STOP, and
                // pendingPause is set; with 0 resumed and 1 started, only ON_PAUSE is sent.
                // ON_STOP needs pendingResume, so it is never sent without ON_PAUSE first.
                if (appLifecycleOwner.resumedActivities == 0) {
                    appLifecycleOwner.pendingResume = true;
                    appLifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                if (appLifecycleOwner.startedActivities == 0 && appLifecycleOwner.pendingResume) {
                    appLifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    appLifecycleOwner.pendingPause = true;
                }
                return;
            case 13:
                ((FrameLoop) this.target).runTick();
                return;
            case 14:
                ScreencapBackend screencapBackend = (ScreencapBackend) this.target;
                Process process = screencapBackend.launch();
                CaptureType captureType2 = screencapBackend.captureType;
                // A null process still falls through to the rescheduling below, so the capture is
                // retried at the next interval.
                if (process == null) {
                    Log.w("ScreencapBackend", "launchScreencap \u8fd4\u56de null\uff1a\u540e\u7aef\u4e0d\u53ef\u7528\u6216\u5df2\u65ad\u5f00");
                    Log.w("ScreenDetect", "[Screencap/" + captureType2 + "] launchScreencap \u8fd4\u56de null\uff1a\u540e\u7aef\u4e0d\u53ef\u7528/\u672a\u6388\u6743\uff08\u89c1\u5b50\u7c7b\u65e5\u5fd7\uff09");
                    AssistantLogger.recordEvent("Screencap/" + captureType2, "\u540e\u7aef\u4e0d\u53ef\u7528\uff1alaunchScreencap \u8fd4\u56de null\uff08\u672a\u6388\u6743/\u5df2\u65ad\u5f00\uff09", null, 12);
                } else {
                    try {
                        ByteArrayOutputStream bo = new ByteArrayOutputStream();
                        byte[] buf = new byte[8 * 1024];
                        // Output is read for at most 2000 ms; whatever was collected by then is
                        // decoded.
                        long deadline = SystemClock.elapsedRealtime() + 2000; // screencap 超时门
                        boolean readAny = false;
                        // Each pass reads available bytes (r > 0), sees nothing yet (r = 0), or
                        // reaches the end (r < 0, which breaks the loop).
                        while (SystemClock.elapsedRealtime() < deadline) {
                            int r;
                            try {
                                // Reads only what is there, or the end once the process has exited,
                                // so a stalled process that writes nothing cannot block past the
                                // deadline.
                                InputStream in = process.getInputStream();
                                if (in.available() > 0) {
                                    r = in.read(buf, 0, buf.length);
                                } else {
                                    try {
                                        // exitValue throws IllegalThreadStateException while the
                                        // process runs; once it has exited, read drains the rest
                                        // or returns -1.
                                        process.exitValue();
                                        r = in.read(buf, 0, buf.length);
                                    } catch (IllegalThreadStateException stillRunning) {
                                        r = 0;
                                    }
                                }
                            } catch (IOException e) {
                                r = -1;                              // 读流 IOException 视同 EOF
                            }
                            if (r > 0) {
                                bo.write(buf, 0, r);
                                readAny = true;
                            } else if (r < 0) {
                                break; // EOF（process 退出）
                            }
                            // Waits about 200 microseconds between polls so the loop does not
                            // spin; an interrupt here lands in the outer catch, which logs and
                            // closes the process.
                            Thread.sleep(0, 200_000);
                        }
                        byte[] png = bo.toByteArray();
                        // Recorded before decoding so the error log below can report the size
                        // read.
                        pngSize = png.length;
                        if (png.length == 0) {
                            Log.w("ScreencapBackend", "screencap \u65e0 PNG \u8f93\u51fa\uff08readAny=" + readAny + "\uff09\uff0c\u5df2\u5f3a\u5236 destroy");
                            Log.w("ScreenDetect", "[Screencap/" + captureType2 + "] \u65e0 PNG \u8f93\u51fa readAny=" + readAny + "\uff08\u8d85\u65f6\u6216\u8fdb\u7a0b\u5f02\u5e38\u9000\u51fa\uff09");
                            AssistantLogger.recordEvent("Screencap/" + captureType2, "screencap \u65e0 PNG \u8f93\u51fa", "readAny=" + readAny + "\uff08\u8d85\u65f6\u6216\u8fdb\u7a0b\u5f02\u5e38\u9000\u51fa\uff09", 8);
                        } else {
                            // decodeByteArray returns null for bytes that are not a decodable
                            // image, handled in the else branch.
                            Bitmap out = BitmapFactory.decodeByteArray(png, 0, png.length);
                            if (out != null) {
                                 out.getWidth();
                                 out.getHeight();
                                try {
                                    FrameListener screencapListener = screencapBackend.listener;
                                    if (screencapListener != null) {
                                        // On success the listener owns the bitmap; it is recycled
                                        // here only when the listener throws.
                                        screencapListener.invoke(out);
                                    }
                                } catch (Exception e10) {
                                    Log.e("ScreencapBackend", "onFrame err", e10);
                                    AssistantLogger.record("Screencap", "onFrame \u56de\u8c03\u5f02\u5e38", "\u4e0a\u5c42\u5904\u7406\u672c\u5e27 Bitmap \u65f6\u629b\u9519", e10);
                                    out.recycle();
                                }
                            } else {
                                Log.w("ScreencapBackend", "screencap PNG \u89e3\u7801\u5931\u8d25\uff08" + png.length + " \u5b57\u8282\uff09");
                                Log.w("ScreenDetect", "[Screencap/" + captureType2 + "] PNG \u89e3\u7801\u5931\u8d25 size=" + png.length + "B");
                                AssistantLogger.recordEvent("Screencap/" + captureType2, "PNG \u89e3\u7801\u5931\u8d25", "size=" + png.length + "B\uff08screencap \u8f93\u51fa\u975e\u5408\u6cd5 PNG\uff09", 8);
                            }
                        }
                        // 结束 screencap 子进程（读完/超时/空 PNG）
                        ProcessUtils.closeProcess(process);
                    } catch (Exception e) {
                        Log.e("ScreencapBackend", "screencap err\uff08size=" + pngSize + "\uff09", e);
                        Log.e("ScreenDetect", "[Screencap/" + captureType2 + "] \u5f02\u5e38 size=" + pngSize, e);
                        AssistantLogger.record("Screencap/" + captureType2, "screencap \u5f02\u5e38", "size=" + pngSize, e);
                        // 异常路径兜底销毁 screencap 子进程
                        try {
                            // Cleanup on the error path is wrapped so a failing close cannot
                            // escape run and stop the rescheduling below.
                            ProcessUtils.closeProcess(process);
                        } catch (Throwable ignored) {
                        }
                    }
                }
                if (screencapBackend.running) {
                    // Example: intervalMs 10 gives a 30 ms delay; intervalMs 100 gives 100 ms.
                    long delay = LiveState.intervalMs < 30 ? 30 : LiveState.intervalMs; // 下拍至少间隔 30ms
                    Handler handler3 = screencapBackend.handler;
                    if (handler3 != null) {
                        // Scheduled after every outcome, whether success, empty output, decode
                        // failure or exception, as long as running is set and a handler exists.
                        handler3.postDelayed(new TaskRunnable3(14, screencapBackend), delay);
                    }
                }
                return;
            case 15:
                ((Shizuku.OnBinderReceivedListener) this.target).onBinderReceived();
                return;
            case 16:
                ((Shizuku.OnBinderDeadListener) this.target).onBinderDead();
                return;

            case 17:
                SettlingTracker checker = (SettlingTracker) this.target;
                // Cleared at the start of the tick, so the tracker reads as not scheduled while
                // the state handling below runs.
                checker.scheduled = false;
                SideSheetBehavior sheet = checker.sheet;
                // A null viewDragHelper counts as not animating, which leaves only the settling
                // check below.
                boolean animating = sheet.viewDragHelper != null && sheet.viewDragHelper.continueSettling(true);
                // While the animation runs, the state goes to continueSettlingToState. Otherwise it
                // is passed to setStateInternal only when the sheet is settling, and nothing happens
                // for any other state.
                if(animating){
                    checker.continueSettlingToState(checker.targetState);
                }else {
                    if (sheet.state == SideSheetBehavior.STATE_SETTLING) {
                        sheet.setStateInternal(checker.targetState);
                    }
                }
                return;

            case 18:
                View view = (View) this.target;
                // Flag 0 asks for no extra show behaviour.
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                        // Asks the input method manager from the view's own context to show the
                        // keyboard for this view.
                        imm.showSoftInput(view, 0);

                return;
            case 19:
                ((TextInputLayout) this.target).getEditText().requestLayout();
                return;
            case 20:
                // Kind 20 treats target as a String and opens the WebView window with it.
                WebViewWindow.open((String) this.target);
                return;
            default:
                // Every other kind falls here and treats target as a WebView to close.
                WebViewWindow.close((WebView) this.target);
        }
    }
}
