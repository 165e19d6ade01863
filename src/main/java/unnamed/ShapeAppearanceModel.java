/*
 * Describes a shape outline as four corner treatments, four corner sizes and four edge treatments.
 * createFromAttributes reads the shape appearance and overlay style ids from a view's attributes.
 * createFromStyle then layers those styles over the context and reads the corner families and
 * sizes into a ShapeAppearanceBuilder, using readCornerSize to convert each raw value. isRoundRect
 * tests whether the shape is a plain rounded rectangle for given bounds, and toBuilder hands the
 * current parts to a builder.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.RelativeCornerSize;

public final class ShapeAppearanceModel {

    public CornerTreatment topLeftCorner;

    public CornerTreatment topRightCorner;

    public CornerTreatment bottomRightCorner;

    public CornerTreatment bottomLeftCorner;

    public CornerSize topLeftCornerSize;

    public CornerSize topRightCornerSize;

    public CornerSize bottomRightCornerSize;

    public CornerSize bottomLeftCornerSize;

    public EdgeTreatment topLeftEdge;

    public EdgeTreatment topRightEdge;

    public EdgeTreatment bottomRightEdge;

    public EdgeTreatment bottomLeftEdge;

    /**
     * Defaults to rounded corners of size zero with plain edges, a combination that isRoundRect
     * accepts.
     */
    public ShapeAppearanceModel() {
        topLeftCorner = new RoundedCornerEdge();
        topRightCorner = new RoundedCornerEdge();
        bottomRightCorner = new RoundedCornerEdge();
        bottomLeftCorner = new RoundedCornerEdge();
        topLeftCornerSize = new AbsoluteCornerSize(0f);
        topRightCornerSize = new AbsoluteCornerSize(0f);
        bottomRightCornerSize = new AbsoluteCornerSize(0f);
        bottomLeftCornerSize = new AbsoluteCornerSize(0f);
        topLeftEdge = new EdgeTreatment();
        topRightEdge = new EdgeTreatment();
        bottomRightEdge = new EdgeTreatment();
        bottomLeftEdge = new EdgeTreatment();
    }

    /**
     * The overlay style is wrapped on top of the base style, so its attributes win where both set
     * a value. An overlay id of 0 is skipped. A corner's family falls back to the value at index
     * 0, which itself defaults to 0. A corner's size falls back to the size at index 5, which
     * falls back to squareCorner.
     */
    public static ShapeAppearanceBuilder createFromStyle(
        Context context,
        int attrResId,
        int styleResId,
        AbsoluteCornerSize squareCorner
    ) {
        Context wrappedContext = new ContextThemeWrapper(context, attrResId);
        if (styleResId != 0) {
            wrappedContext = new ContextThemeWrapper(wrappedContext, styleResId);
        }
        TypedArray a = wrappedContext.obtainStyledAttributes(com.google.android.material.R.styleable.ShapeAppearance);
        try {
            int cornerFamily = a.getInt(0, 0);
            int topLeftCornerFamily = a.getInt(3, cornerFamily);
            int topRightCornerFamily = a.getInt(4, cornerFamily);
            int bottomRightCornerFamily = a.getInt(2, cornerFamily);
            int bottomLeftCornerFamily = a.getInt(1, cornerFamily);
            CornerSize cornerSize = readCornerSize(a, 5, squareCorner);
            CornerSize safeSize = readCornerSize(a, 8, cornerSize);
            CornerSize defaultSize = readCornerSize(a, 9, cornerSize);
            CornerSize rbSize = readCornerSize(a, 7, cornerSize);
            CornerSize lbSize = readCornerSize(a, 6, cornerSize);
            ShapeAppearanceBuilder builder = new ShapeAppearanceBuilder();
            // Corners are read in the order top-left, top-right, bottom-right, bottom-left, using
            // family indices 3, 4, 2, 1 and size indices 8, 9, 7, 6. safeSize and defaultSize are
            // simply the top-left and top-right sizes. No edge treatments are set here.
            ShapeAppearanceBuilder.checkCornerTreatment(builder.topLeftCorner = ShapeAppearanceBuilder.createCornerTreatment(topLeftCornerFamily));
            builder.topLeftCornerSize = safeSize;
            ShapeAppearanceBuilder.checkCornerTreatment(builder.topRightCorner = ShapeAppearanceBuilder.createCornerTreatment(topRightCornerFamily));
            builder.topRightCornerSize = defaultSize;
            ShapeAppearanceBuilder.checkCornerTreatment(builder.bottomRightCorner = ShapeAppearanceBuilder.createCornerTreatment(bottomRightCornerFamily));
            builder.bottomRightCornerSize = rbSize;
            ShapeAppearanceBuilder.checkCornerTreatment(builder.bottomLeftCorner = ShapeAppearanceBuilder.createCornerTreatment(bottomLeftCornerFamily));
            builder.bottomLeftCornerSize = lbSize;
            return builder;
        } finally {
            // Recycled in finally, so the TypedArray is released even when reading or building
            // throws.
            a.recycle();
        }
    }

    /**
     * Reads the base and overlay style ids at indices 0 and 1, each defaulting to 0. It recycles
     * the array before delegating and passes a zero-sized absolute corner as the last-resort size.
     */
    public static ShapeAppearanceBuilder createFromAttributes(
        Context context,
        AttributeSet attrs,
        int defStyleAttr,
        int defStyleRes
    ) {
        AbsoluteCornerSize squareCorner = new AbsoluteCornerSize(0);
        TypedArray ta = context.obtainStyledAttributes(
            attrs, com.google.android.material.R.styleable.MaterialShape, defStyleAttr, defStyleRes);
        int shapeAppearanceResId = ta.getResourceId(0, 0);
        int shapeAppearanceOverlayResId = ta.getResourceId(1, 0);
        ta.recycle();
        return createFromStyle(context, shapeAppearanceResId, shapeAppearanceOverlayResId, squareCorner);
    }

    /**
     * peekValue gives null for an unset attribute, which returns the default. A dimension becomes
     * an absolute size in whole pixels for the display metrics. A fraction such as 50% becomes
     * RelativeCornerSize(0.5), since both bases are 1. Any other value type also returns the
     * default.
     */
    public static CornerSize readCornerSize(
        TypedArray a,
        int index,
        CornerSize defaultValue
    ) {
        TypedValue value = a.peekValue(index);
        if (value == null) {
            return defaultValue;
        }
        if (value.type == TypedValue.TYPE_DIMENSION) {
            return new AbsoluteCornerSize(
                TypedValue.complexToDimensionPixelSize(value.data, a.getResources().getDisplayMetrics()));
        }
        if (value.type == TypedValue.TYPE_FRACTION) {
            return new RelativeCornerSize(value.getFraction(1.0f, 1.0f));
        }
        return defaultValue;
    }

    public boolean isRoundRect(RectF bounds) {
        // getClass().equals rejects subclasses of EdgeTreatment, whereas the corner check
        // below uses instanceof and so accepts subclasses of RoundedCornerEdge.
        boolean cornerTypesMatch = bottomLeftEdge.getClass().equals(EdgeTreatment.class)
            && topRightEdge.getClass().equals(EdgeTreatment.class)
            && topLeftEdge.getClass().equals(EdgeTreatment.class)
            && bottomRightEdge.getClass().equals(EdgeTreatment.class);
        // Sizes are compared with exact float equality after resolving against the same bounds. An
        // absolute and a relative size therefore count as equal when they resolve to the same
        // value.
        float cornerSize = topLeftCornerSize.getCornerSize(bounds);
        boolean cornerSizesMatch = topRightCornerSize.getCornerSize(bounds) == cornerSize
            && bottomLeftCornerSize.getCornerSize(bounds) == cornerSize
            && bottomRightCornerSize.getCornerSize(bounds) == cornerSize;
        boolean roundedCorners = topRightCorner instanceof RoundedCornerEdge
            && topLeftCorner instanceof RoundedCornerEdge
            && bottomRightCorner instanceof RoundedCornerEdge
            && bottomLeftCorner instanceof RoundedCornerEdge;
        return cornerTypesMatch && cornerSizesMatch && roundedCorners;
    }

    /**
     * The builder gets the same corner, size and edge objects, not copies.
     */
    public ShapeAppearanceBuilder toBuilder() {
        ShapeAppearanceBuilder builder = new ShapeAppearanceBuilder(0);
        builder.topLeftCorner = topLeftCorner;
        builder.topRightCorner = topRightCorner;
        builder.bottomRightCorner = bottomRightCorner;
        builder.bottomLeftCorner = bottomLeftCorner;
        builder.topLeftCornerSize = topLeftCornerSize;
        builder.topRightCornerSize = topRightCornerSize;
        builder.bottomRightCornerSize = bottomRightCornerSize;
        builder.bottomLeftCornerSize = bottomLeftCornerSize;
        builder.topLeftEdge = topLeftEdge;
        builder.topRightEdge = topRightEdge;
        builder.bottomRightEdge = bottomRightEdge;
        builder.bottomLeftEdge = bottomLeftEdge;
        return builder;
    }

    // 不初始化任何角与边
    public ShapeAppearanceModel(int marker) {}
}
