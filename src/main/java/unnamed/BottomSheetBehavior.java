package unnamed;

import android.view.View;

import java.lang.ref.Reference;

/**
 * The bottom-sheet state SheetDragCallback reads, under the short names the callback uses (the
 * matching fields of material's BottomSheetBehavior are package-private). States: 1 dragging,
 * 2 settling, 3 expanded, 4 collapsed, 5 hidden, 6 half expanded. Offsets are view tops.
 */
public class BottomSheetBehavior extends SheetBehaviorBase {
    /** State. */
    public int L = 4;
    /** Set while a nested scrolling child is being touched. */
    public boolean a0;
    /** Pointer that touched the nested scrolling child. */
    public int Y = -1;
    /** The nested scrolling child. */
    public Reference V;
    /** The sheet view. */
    public Reference U;
    /** Parent height: the top of a hidden sheet. */
    public int T;
    /** Collapsed offset. */
    public int G;
    /** Hideable. */
    public boolean I;
    /** Draggable. */
    public boolean K = true;
    /** Fling speed above which a release hides the sheet. */
    public float d;
    /** Fit to contents: no half-expanded state. */
    public boolean b = true;
    /** Half-expanded offset. */
    public int E;
    /** Expanded offset when fitting the contents. */
    public int D;
    /** Expanded offset when not fitting the contents. */
    public int expandedOffset;
    /** Peek height, used to judge a hide. */
    public int peekHeight;

    /** Expanded offset. */
    public int x() {
        return b ? D : expandedOffset;
    }

    /** Sets the state. */
    public void C(int state) {
        L = state;
    }

    /** Told the sheet's new top while it moves; there are no slide callbacks to tell. */
    public void u(int top) {
    }

    /** Whether a release at this speed should hide the sheet: past half the peek height below collapsed. */
    public boolean D(View child, float yvel) {
        if (child.getTop() < G) {
            return false;
        }
        float newTop = child.getTop() + yvel * 0.1f;
        return Math.abs(newTop - G) / (float) Math.max(peekHeight, 1) > 0.5f;
    }

    /** Moves the sheet to the top of the given state and enters that state. */
    public void E(View child, int state, boolean isReleasingView) {
        int top = state == 3 ? x() : state == 6 ? E : state == 5 && I ? T : G;
        child.offsetTopAndBottom(top - child.getTop());
        C(state);
    }
}
