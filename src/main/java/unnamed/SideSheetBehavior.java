package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.Reference;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The side-sheet state SheetDragCallback and TaskRunnable3 read, under the short names they use
 * (the matching members of material's SideSheetBehavior are private). A right-side sheet; states:
 * 1 dragging, 2 settling, 3 expanded, 5 hidden. Offsets are view lefts.
 */
public class SideSheetBehavior extends SheetBehaviorBase {
    /** State. */
    public int h = 5;
    /** Draggable. */
    public boolean g = true;
    /** The sheet view. */
    public Reference p;
    /** The coplanar sibling whose margin follows the sheet. */
    public Reference q;
    /** Sheet width. */
    public int l;
    /** Inner margin. */
    public int o;
    /** Parent width: the left of a hidden sheet. */
    public int parentWidth;
    /** Slide callbacks: material SideSheetCallbacks. */
    public final Set u = new LinkedHashSet();
    /** The settling animation, or null. */
    public SheetAnimation i;
    /** Position rules of the sheet's edge. */
    public final Delegate a = new Delegate();

    /** Sets the state. */
    public void r(int state) {
        h = state;
    }

    /** Moves the sheet to the left of the given state and enters that state. */
    public void t(View child, int state, boolean isReleasingView) {
        int left = state == 3 ? a.z() : a.A();
        child.offsetLeftAndRight(left - child.getLeft());
        r(state);
    }

    /** Position rules of a sheet on the right edge. */
    public final class Delegate {
        /** Expanded offset. */
        public int z() {
            return Math.max(0, A() - l - o);
        }

        /** Hidden offset. */
        public int A() {
            return parentWidth;
        }

        /** Smallest left while dragging. */
        public int D() {
            return z();
        }

        /** Largest left while dragging. */
        public int C() {
            return A();
        }

        /** Slide offset for a left: 1 expanded, 0 hidden. */
        public float c(int left) {
            float range = A() - z();
            return range == 0 ? 0 : (A() - left) / range;
        }

        /** A fling to the left opens the sheet. */
        public boolean P(float xvel) {
            return xvel < 0;
        }

        /** Whether the release should hide the sheet: past half its width toward the edge. */
        public boolean l0(View child, float xvel) {
            float newLeft = child.getLeft() + xvel * 0.1f;
            return Math.abs(newLeft - z()) > 0.5f * Math.max(l, 1);
        }

        /** A mostly horizontal fling. */
        public boolean T(float xvel, float yvel) {
            return Math.abs(xvel) > Math.abs(yvel) && Math.abs(xvel) > 500;
        }

        /** Released nearer the hidden edge than the expanded one. */
        public boolean S(View child) {
            return child.getLeft() > (A() + z()) / 2;
        }

        /** Keeps the sibling's right margin level with the sheet's left edge. */
        public void r0(ViewGroup.MarginLayoutParams params, int sheetLeft, int sheetRight) {
            params.rightMargin = Math.max(0, parentWidth - sheetLeft);
        }
    }
}
