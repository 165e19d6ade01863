/*
 * Feeds a RecyclerView with one padded TextView row per list item, formatted by the static line
 * method. The list is kept by reference, and a null list counts as zero rows.
 */
package com.galnelin.ncnn;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

import unnamed.OcrResult;

/**
 * Debug page result list: one line per YOLO box (class, score, box) or per OCR line (text,
 * score).
 */
public final class DetectionAdapter extends RecyclerView.Adapter<DetectionAdapter.LineHolder> {
    public final List<?> items;

    public DetectionAdapter(List<?> items) {
        this.items = items;
    }

    @Override
    public LineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setPadding(8, 4, 8, 4);
        return new LineHolder(view);
    }

    @Override
    public void onBindViewHolder(LineHolder holder, int position) {
        holder.text.setText(line(items.get(position)));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Chooses the format by runtime type. A YoloBox gives its name, a score to two decimals and
     * whole-pixel corners, so a box of person, score 0.874, corners (12.4, 30, 200.6, 410) prints
     * as "person  0.87  [12, 30, 201, 410]". Any other item is cast to OcrResult, so some other
     * type throws ClassCastException. Locale.ROOT keeps the decimal point a dot.
     */
    public static String line(Object item) {
        if (item instanceof YoloDetector.YoloBox) {
            YoloDetector.YoloBox box = (YoloDetector.YoloBox) item;
            return String.format(Locale.ROOT, "%s  %.2f  [%.0f, %.0f, %.0f, %.0f]", box.getClassName(), box.getScore(),
                    box.getX1(), box.getY1(), box.getX2(), box.getY2());
        }
        OcrResult result = (OcrResult) item;
        return String.format(Locale.ROOT, "%s  %.2f", result.text, result.score);
    }

    public static final class LineHolder extends RecyclerView.ViewHolder {
        public final TextView text;

        LineHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
