package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.customview.widget.ViewDragHelper;

import java.lang.ref.Reference;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The side-sheet state SheetDragCallback and TaskRunnable3 read, under the names of material's
 * SideSheetBehavior (whose matching members are private). A right-side sheet; states as there:
 * 1 dragging, 2 settling, 3 expanded, 5 hidden. Offsets are view lefts.
 */
public class SideSheetBehavior extends CoordinatorLayout.Behavior<View> {
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_HIDDEN = 5;

    public int state = STATE_HIDDEN;
    public boolean draggable = true;
    /** The sheet view. */
    public Reference viewRef;
    /** The coplanar sibling whose margin follows the sheet. */
    public Reference coplanarSiblingViewRef;
    /** Sheet width. */
    public int childWidth;
    public int innerMargin;
    /** Parent width: the left of a hidden sheet. */
    public int parentWidth;
    /** Slide callbacks: material SideSheetCallbacks. */
    public final Set callbacks = new LinkedHashSet();
    /** Settles the sheet, or null. */
    public ViewDragHelper viewDragHelper;
    /** Position rules of the sheet's edge. */
    public final SheetDelegate sheetDelegate = new SheetDelegate();

    public void setStateInternal(int state) {
        this.state = state;
    }

    /** Moves the sheet to the left of the given state and enters that state. */
    public void startSettling(View child, int state, boolean isReleasingView) {
        int left = state == STATE_EXPANDED ? sheetDelegate.getExpandedOffset() : sheetDelegate.getHiddenOffset();
        child.offsetLeftAndRight(left - child.getLeft());
        setStateInternal(state);
    }

    /** Position rules of a sheet on the right edge. */
    public final class SheetDelegate {
        public int getExpandedOffset() {
            return Math.max(0, getHiddenOffset() - childWidth - innerMargin);
        }

        public int getHiddenOffset() {
            return parentWidth;
        }

        /** Smallest left while dragging. */
        public int getMinViewPositionHorizontal() {
            return getExpandedOffset();
        }

        /** Largest left while dragging. */
        public int getMaxViewPositionHorizontal() {
            return getHiddenOffset();
        }

        /** Slide offset for a left: 1 expanded, 0 hidden. */
        public float calculateSlideOffset(int left) {
            float range = getHiddenOffset() - getExpandedOffset();
            return range == 0 ? 0 : (getHiddenOffset() - left) / range;
        }

        /** A fling to the left opens the sheet. */
        public boolean isExpandingOutwards(float xvel) {
            return xvel < 0;
        }

        /** Whether the release should hide the sheet: past half its width toward the edge. */
        public boolean shouldHide(View child, float xvel) {
            float newLeft = child.getLeft() + xvel * 0.1f;
            return Math.abs(newLeft - getExpandedOffset()) > 0.5f * Math.max(childWidth, 1);
        }

        /** A mostly horizontal fling. */
        public boolean isSwipeSignificant(float xvel, float yvel) {
            return Math.abs(xvel) > Math.abs(yvel) && Math.abs(xvel) > 500;
        }

        /** Released nearer the hidden edge than the expanded one. */
        public boolean isReleasedCloseToInnerEdge(View child) {
            return child.getLeft() > (getHiddenOffset() + getExpandedOffset()) / 2;
        }

        /** Keeps the sibling's right margin level with the sheet's left edge. */
        public void updateCoplanarSiblingLayoutParams(ViewGroup.MarginLayoutParams params, int sheetLeft, int sheetRight) {
            params.rightMargin = Math.max(0, parentWidth - sheetLeft);
        }
    }
}
