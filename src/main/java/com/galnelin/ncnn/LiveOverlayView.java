package com.galnelin.ncnn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Full-screen overlay that draws live YOLO boxes given in physical-screen pixels. setBoxes and
 * clear may be called from any thread.
 */
public class LiveOverlayView extends View {
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] location = new int[2];
    private volatile List<YoloDetector.YoloBox> boxes = Collections.emptyList();

    public LiveOverlayView(Context context) {
        super(context);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(4f);
        boxPaint.setColor(Color.GREEN);
        textPaint.setColor(Color.GREEN);
        textPaint.setTextSize(32f);
    }

    /**
     * Shows list, given in pixels of a screenW x screenH screen; the view covers that screen, so
     * each box is drawn at its screen position.
     */
    public void setBoxes(List<YoloDetector.YoloBox> list, int screenW, int screenH) {
        this.boxes = new ArrayList<>(list);
        postInvalidate();
    }

    public void clear() {
        this.boxes = Collections.emptyList();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<YoloDetector.YoloBox> current = boxes;
        // The window may not start at the screen's origin (e.g. below a cutout).
        getLocationOnScreen(location);
        for (YoloDetector.YoloBox b : current) {
            float l = b.getX1() - location[0];
            float t = b.getY1() - location[1];
            canvas.drawRect(l, t, b.getX2() - location[0], b.getY2() - location[1], boxPaint);
            canvas.drawText(String.format(Locale.US, "%s %.2f", b.getClassName(), b.getScore()),
                    l, Math.max(textPaint.getTextSize(), t - 6f), textPaint);
        }
    }
}
