package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.math.MathUtils;

import com.google.android.material.sidesheet.SideSheetCallback;

import java.lang.ref.Reference;
import java.util.Iterator;
import java.util.Set;

/**
 * sheetType 0 drives a BottomSheetBehavior and any other value a SideSheetBehavior. The casts fail
 * if sheet is the other kind.
 */
public final class SheetDragCallback extends DragCallback {
    public final int sheetType;
    public final SheetBehaviorBase sheet;

    public SheetDragCallback(SheetBehaviorBase sheet, int sheetType) {
        super(0);
        this.sheetType = sheetType;
        this.sheet = sheet;
    }

    @Override
    public final boolean tryCaptureView(View child, int pointerId) {
        boolean result = false;
        if (sheetType == 0) {
            final BottomSheetBehavior sheet = (BottomSheetBehavior) this.sheet;
            // No view can be captured while L is 1 or a0 is set.
            if (sheet.L == 1 || sheet.a0) {
                return false;
            }
            // When the pointer matches Y, a nested view from V that can still scroll toward its
            // top keeps the gesture instead of the sheet.
            if (sheet.L == 3 && sheet.Y == pointerId) {
                Reference reference = sheet.V;
                View view = reference == null ? null : (View)reference.get();
                if (view != null) {
                    if (view.canScrollVertically(-1)) {
                        return false;
                    }
                }
            }

            System.currentTimeMillis();
            Reference viewReference = sheet.U;
            if (viewReference != null) {
                // Only the exact view held by U is capturable. An absent or cleared reference
                // means no capture.
                return viewReference.get() == child;
            } else {
                return result;
            }
        } else {
            final SideSheetBehavior behavior = (SideSheetBehavior) this.sheet;
            // A side sheet is captured only when h is not 1 and the child is the view held by p.
            return behavior.h == 1 ? false : behavior.p != null && behavior.p.get() == child;
        }
    }

    @Override
    public final int clampViewPositionHorizontal(View child, int left) {
        // Bottom sheets never move sideways, so the current left is kept.
        if(sheetType == 0) return child.getLeft();
        else {
            final SideSheetBehavior behavior = (SideSheetBehavior) this.sheet;
            int minLeft = behavior.a.D();
            int maxLeft = behavior.a.C();
            // The proposed left passes through MathUtils.clamp with a.D() and a.C() as the bounds.
            return MathUtils.clamp(left, minLeft, maxLeft);
        }
    }

    @Override
    public final int clampViewPositionVertical(View child, int top) {
        final BottomSheetBehavior sheet;

        if(sheetType == 0){
            sheet = (BottomSheetBehavior) this.sheet;
            // The bound after x() comes from getViewHorizontalDragRange, which for bottom sheets
            // returns a vertical offset (T or G).
            return MathUtils.clamp(top, sheet.x(), this.getViewHorizontalDragRange());
        }else return child.getTop();
    }

    @Override
    public int getViewVerticalDragRange(View child){
        if(sheetType == 0) return super.getViewVerticalDragRange(child);
        else if(sheetType == 1){
            final SideSheetBehavior behavior = (SideSheetBehavior) this.sheet;
            // For side sheets the vertical range is l + o. Every other type uses the inherited
            // range.
            return behavior.l + behavior.o;
        }else return super.getViewVerticalDragRange(child);
    }

    @Override
    public int getViewHorizontalDragRange() {
        if(sheetType == 0) {
            final BottomSheetBehavior sheet = (BottomSheetBehavior)this.sheet;
            return sheet.I ? sheet.T : sheet.G;
        }
        else if(sheetType == 1) return super.getViewHorizontalDragRange();
        else return super.getViewHorizontalDragRange();
    }

    @Override
    public final void onViewDragStateChanged(int state) {
        if(sheetType == 0) {
            // Runs only on entering state 1, ViewDragHelper.STATE_DRAGGING. The sheet is switched
            // to 1 only when K (bottom) or g (side) is set.
            if (state == 1) {
                final BottomSheetBehavior sheet = (BottomSheetBehavior)this.sheet;
                if (sheet.K) {
                    sheet.C(1);
                }
            }
        }
        else {
            if (state == 1) {
                final SideSheetBehavior behavior = (SideSheetBehavior)this.sheet;
                if (behavior.g) {
                    behavior.r(1);
                }
            }
        }
    }

    @Override
    public final void onViewPositionChanged(View changedView, int left, int top) {
        if(sheetType == 0){
            ((BottomSheetBehavior)this.sheet).u(top);
        }else{
            SideSheetBehavior behavior = (SideSheetBehavior)this.sheet;
            Reference contentWeakRef = behavior.q;
            View contentView = null;
            if(contentWeakRef != null){
                contentView = (View) contentWeakRef.get();
            }
            if (contentView != null) {
                // Margins follow the dragged view's left and right edges. setLayoutParams requests
                // the layout that applies them.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
                if (params != null) {
                    behavior.a.r0(params, changedView.getLeft(), changedView.getRight());
                    contentView.setLayoutParams(params);
                }
            }

            Set callbacks = behavior.u;
            // a.c(left) runs only when u holds callbacks; each callback gets that slide offset.
            if (!callbacks.isEmpty()) {
                float slideOffset = behavior.a.c(left);
                Iterator iterator = callbacks.iterator();
                while (iterator.hasNext()) {
                    ((SideSheetCallback) iterator.next()).onSlide(changedView, slideOffset);
                }
            }
        }
    }

    @Override
    public final void onViewReleased(View releasedChild, float xvel, float yvel) {
        if(sheetType == 0){
            BottomSheetBehavior sheet = (BottomSheetBehavior)this.sheet;
            // 3, 4, 5 and 6 match BottomSheetBehavior's expanded, collapsed, hidden and
            // half-expanded states. 6 is the fallback.
            int targetState = 6;
            if (!(yvel < 0.0F)) {
                if (sheet.I && sheet.D(releasedChild, yvel)) {
                    // Hides at once on a mostly vertical fling faster than d. Otherwise the
                    // position decides.
                    if (!(Math.abs(xvel) < Math.abs(yvel)) || !(yvel > sheet.d)) {
                        int top = releasedChild.getTop();
                        // The midpoint between x() and T splits the choice. With x() = 0 and T =
                        // 1000, a top of 600 hides.
                        if (top <= (sheet.x() + sheet.T) / 2) {
                            if (sheet.b || Math.abs(releasedChild.getTop() - sheet.x()) < Math.abs(releasedChild.getTop() - sheet.E)) {
                                targetState = 3;
                            }
                        } else {
                            targetState = 5;
                        }
                    } else {
                        targetState = 5;
                    }
                } else if (yvel != 0.0F && !(Math.abs(xvel) > Math.abs(yvel))) {
                    // A downward fling collapses when b is set or top is at least as close to G as
                    // to E; ties collapse.
                    if (sheet.b || Math.abs(releasedChild.getTop() - sheet.E) >= Math.abs(releasedChild.getTop() - sheet.G)) {
                        targetState = 4;
                    }
                } else {
                    // Without a usable vertical velocity, the nearest resting position wins.
                    int top1 = releasedChild.getTop();
                    if (sheet.b) {
                        if (Math.abs(top1 - sheet.D) < Math.abs(top1 - sheet.G)) {
                            targetState = 3;
                        } else {
                            targetState = 4;
                        }
                    } else if (top1 < sheet.E) {
                        if (top1 < Math.abs(top1 - sheet.G)) {
                            targetState = 3;
                        }
                    } else if (Math.abs(top1 - sheet.E) >= Math.abs(top1 - sheet.G)) {
                        targetState = 4;
                    }
                }
            } else if (!sheet.b) {
                int top = releasedChild.getTop();
                System.currentTimeMillis();
                if (top <= sheet.E) {
                    targetState = 3;
                }
            } else {
                targetState = 3;
            }
            sheet.E(releasedChild, targetState, true);
        }else{
            SideSheetBehavior behavior = (SideSheetBehavior)this.sheet;
            // P(xvel) forces 3. If l0 rejects the release, a mostly horizontal fling gives 5,
            // otherwise the nearer of a.z() and a.A() decides, with ties going to 5. If l0
            // accepts, T or S selects 5.
            int targetState = behavior.a.P(xvel) ? 3 : (!behavior.a.l0(releasedChild, xvel) ? (xvel == 0.0F || !(Math.abs(xvel) > Math.abs(yvel)) ? (Math.abs(releasedChild.getLeft() - behavior.a.z()) >= Math.abs(releasedChild.getLeft() - behavior.a.A()) ? 5 : 3) : 5) : (behavior.a.T(xvel, yvel) ? 5 : (behavior.a.S(releasedChild) ? 5 : 3)));
            behavior.t(releasedChild, targetState, true);
        }
    }
}
