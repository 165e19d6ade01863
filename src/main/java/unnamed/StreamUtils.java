package unnamed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewManager;
import android.view.WindowManager;

import com.galnelin.ncnn.LiveOverlayView;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * App statics: the one shared live overlay (ref-counted by the services that draw on it), the
 * assistant frame bridge, and small stream helpers.
 */
public class StreamUtils {
    /** True while OcrAssistantService is bound by the system (the app is the active assistant). */
    public static volatile boolean assistantActive;
    /** Receives the assistant session's screenshots (TaskRunnable3 kind 9). */
    public static volatile FrameListener listener;

    /** The shared overlay window, the window manager it was added to, and how many hold it. */
    public static LiveOverlayView sharedOverlay;
    public static ViewManager viewManager;
    public static int overlayRefCount;

    /**
     * Takes one hold of the shared overlay, adding it as a full-screen, untouchable window first if
     * needed. Returns null without the overlay permission or when the window cannot be added.
     */
    public static LiveOverlayView acquireOverlay(Context context) {
        if (!Settings.canDrawOverlays(context)) {
            return null;
        }
        if (sharedOverlay == null) {
            try {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                                : WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        PixelFormat.TRANSLUCENT);
                lp.gravity = Gravity.TOP | Gravity.START;
                LiveOverlayView view = new LiveOverlayView(context.getApplicationContext());
                wm.addView(view, lp);
                sharedOverlay = view;
                viewManager = wm;
            } catch (Exception e) {
                Log.e("LiveOverlay", "addView failed", e);
                return null;
            }
        }
        overlayRefCount++;
        return sharedOverlay;
    }

    /** Closes the stream; a failure to close is ignored unless the block already failed with cause. */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Throwable t) {
            if (cause == null) {
                throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
            }
            cause.addSuppressed(t);
        }
    }

    /** Reads the stream to its end as UTF-8 text and closes it. */
    public static String readFully(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            closeQuietly(in);
        }
    }

    public static void closeQuietly(InputStream in) {
        try {
            in.close();
        } catch (Exception ignored) {
        }
    }
}
