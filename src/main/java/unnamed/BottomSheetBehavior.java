package unnamed;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.ref.Reference;

/**
 * The bottom-sheet state SheetDragCallback reads, under the names of material's BottomSheetBehavior
 * (whose matching fields are package-private). States as there: 1 dragging, 2 settling,
 * 3 expanded, 4 collapsed, 5 hidden, 6 half expanded. Offsets are view tops.
 */
public class BottomSheetBehavior extends CoordinatorLayout.Behavior<View> {
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;
    public static final int STATE_HALF_EXPANDED = 6;

    public int state = STATE_COLLAPSED;
    /** Set while a nested scrolling child is being touched. */
    public boolean touchingScrollingChild;
    /** Pointer that touched the nested scrolling child. */
    public int activePointerId = -1;
    /** The nested scrolling child. */
    public Reference nestedScrollingChildRef;
    /** The sheet view. */
    public Reference viewRef;
    /** Parent height: the top of a hidden sheet. */
    public int parentHeight;
    public int collapsedOffset;
    public boolean hideable;
    public boolean draggable = true;
    /** Fling speed above which a release hides the sheet. */
    public float significantVelocityThreshold;
    /** Fit to contents: no half-expanded state. */
    public boolean fitToContents = true;
    public int halfExpandedOffset;
    /** Expanded offset when fitting the contents. */
    public int fitToContentsOffset;
    /** Expanded offset when not fitting the contents. */
    public int expandedOffset;
    /** Peek height, used to judge a hide. */
    public int peekHeight;

    public int getExpandedOffset() {
        return fitToContents ? fitToContentsOffset : expandedOffset;
    }

    public void setStateInternal(int state) {
        this.state = state;
    }

    /** Told the sheet's new top while it moves; there are no slide callbacks to tell. */
    public void dispatchOnSlide(int top) {
    }

    /** Whether a release at this speed should hide the sheet: past half the peek height below collapsed. */
    public boolean shouldHide(View child, float yvel) {
        if (child.getTop() < collapsedOffset) {
            return false;
        }
        float newTop = child.getTop() + yvel * 0.1f;
        return Math.abs(newTop - collapsedOffset) / (float) Math.max(peekHeight, 1) > 0.5f;
    }

    /** Moves the sheet to the top of the given state and enters that state. */
    public void startSettling(View child, int state, boolean isReleasingView) {
        int top = state == STATE_EXPANDED ? getExpandedOffset() : state == STATE_HALF_EXPANDED ? halfExpandedOffset : state == STATE_HIDDEN && hideable ? parentHeight : collapsedOffset;
        child.offsetTopAndBottom(top - child.getTop());
        setStateInternal(state);
    }
}
