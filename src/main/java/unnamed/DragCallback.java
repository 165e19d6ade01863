package unnamed;

import android.view.View;

import androidx.customview.widget.ViewDragHelper;

/**
 * ViewDragHelper callback in the shorter forms SheetDragCallback overrides: the clamps get only the
 * proposed position, position changes only left and top, and getViewHorizontalDragRange() takes no
 * view. The ViewDragHelper forms hand on to them.
 */
public abstract class DragCallback extends ViewDragHelper.Callback {
    /** The argument is ignored. */
    public DragCallback(int marker) {
    }

    public abstract int clampViewPositionHorizontal(View child, int left);

    public abstract int clampViewPositionVertical(View child, int top);

    public int getViewHorizontalDragRange() {
        return 0;
    }

    public abstract void onViewPositionChanged(View changedView, int left, int top);

    @Override
    public int clampViewPositionHorizontal(View child, int left, int dx) {
        return clampViewPositionHorizontal(child, left);
    }

    @Override
    public int clampViewPositionVertical(View child, int top, int dy) {
        return clampViewPositionVertical(child, top);
    }

    @Override
    public int getViewHorizontalDragRange(View child) {
        return getViewHorizontalDragRange();
    }

    @Override
    public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        onViewPositionChanged(changedView, left, top);
    }
}
