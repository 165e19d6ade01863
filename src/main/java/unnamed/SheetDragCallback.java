package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.math.MathUtils;
import androidx.customview.widget.ViewDragHelper;

import com.google.android.material.sidesheet.SideSheetCallback;

import java.lang.ref.Reference;
import java.util.Iterator;
import java.util.Set;

/**
 * sheetType 0 drives a BottomSheetBehavior and any other value a SideSheetBehavior. The casts fail
 * if sheet is the other kind.
 */
public final class SheetDragCallback extends ViewDragHelper.Callback {
    public final int sheetType;
    public final CoordinatorLayout.Behavior<View> sheet;

    public SheetDragCallback(CoordinatorLayout.Behavior<View> sheet, int sheetType) {
        this.sheetType = sheetType;
        this.sheet = sheet;
    }

    @Override
    public final boolean tryCaptureView(View child, int pointerId) {
        boolean result = false;
        if (sheetType == 0) {
            final BottomSheetBehavior sheet = (BottomSheetBehavior) this.sheet;
            // No view can be captured while dragging or while a nested scrolling child is touched.
            if (sheet.state == BottomSheetBehavior.STATE_DRAGGING || sheet.touchingScrollingChild) {
                return false;
            }
            // When the pointer matches activePointerId, a nested view from nestedScrollingChildRef
            // that can still scroll toward its top keeps the gesture instead of the sheet.
            if (sheet.state == BottomSheetBehavior.STATE_EXPANDED && sheet.activePointerId == pointerId) {
                Reference reference = sheet.nestedScrollingChildRef;
                View view = reference == null ? null : (View)reference.get();
                if (view != null) {
                    if (view.canScrollVertically(-1)) {
                        return false;
                    }
                }
            }

            Reference viewReference = sheet.viewRef;
            if (viewReference != null) {
                // Only the exact view held by viewRef is capturable. An absent or cleared reference
                // means no capture.
                return viewReference.get() == child;
            } else {
                return result;
            }
        } else {
            final SideSheetBehavior behavior = (SideSheetBehavior) this.sheet;
            // A side sheet is captured only when not dragging and the child is the view held by
            // viewRef.
            return behavior.state == SideSheetBehavior.STATE_DRAGGING ? false : behavior.viewRef != null && behavior.viewRef.get() == child;
        }
    }

    @Override
    public final int clampViewPositionHorizontal(View child, int left, int dx) {
        // Bottom sheets never move sideways, so the current left is kept.
        if(sheetType == 0) return child.getLeft();
        else {
            final SideSheetBehavior behavior = (SideSheetBehavior) this.sheet;
            int minLeft = behavior.sheetDelegate.getMinViewPositionHorizontal();
            int maxLeft = behavior.sheetDelegate.getMaxViewPositionHorizontal();
            // The proposed left passes through MathUtils.clamp with these bounds.
            return MathUtils.clamp(left, minLeft, maxLeft);
        }
    }

    @Override
    public final int clampViewPositionVertical(View child, int top, int dy) {
        final BottomSheetBehavior sheet;

        if(sheetType == 0){
            sheet = (BottomSheetBehavior) this.sheet;
            // The bound after getExpandedOffset() comes from getViewHorizontalDragRange, which for
            // bottom sheets returns a vertical offset (parentHeight or collapsedOffset).
            return MathUtils.clamp(top, sheet.getExpandedOffset(), this.getViewHorizontalDragRange(child));
        }else return child.getTop();
    }

    @Override
    public int getViewVerticalDragRange(View child){
        if(sheetType == 0) return super.getViewVerticalDragRange(child);
        else if(sheetType == 1){
            final SideSheetBehavior behavior = (SideSheetBehavior) this.sheet;
            // For side sheets the vertical range is childWidth + innerMargin. Every other type uses
            // the inherited range.
            return behavior.childWidth + behavior.innerMargin;
        }else return super.getViewVerticalDragRange(child);
    }

    @Override
    public int getViewHorizontalDragRange(View child) {
        if(sheetType == 0) {
            final BottomSheetBehavior sheet = (BottomSheetBehavior)this.sheet;
            return sheet.hideable ? sheet.parentHeight : sheet.collapsedOffset;
        }
        else if(sheetType == 1) return super.getViewHorizontalDragRange(child);
        else return super.getViewHorizontalDragRange(child);
    }

    @Override
    public final void onViewDragStateChanged(int state) {
        if(sheetType == 0) {
            // Runs only on entering ViewDragHelper.STATE_DRAGGING. The sheet is switched to
            // dragging only when it is draggable.
            if (state == ViewDragHelper.STATE_DRAGGING) {
                final BottomSheetBehavior sheet = (BottomSheetBehavior)this.sheet;
                if (sheet.draggable) {
                    sheet.setStateInternal(BottomSheetBehavior.STATE_DRAGGING);
                }
            }
        }
        else {
            if (state == ViewDragHelper.STATE_DRAGGING) {
                final SideSheetBehavior behavior = (SideSheetBehavior)this.sheet;
                if (behavior.draggable) {
                    behavior.setStateInternal(SideSheetBehavior.STATE_DRAGGING);
                }
            }
        }
    }

    @Override
    public final void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        if(sheetType == 0){
            ((BottomSheetBehavior)this.sheet).dispatchOnSlide(top);
        }else{
            SideSheetBehavior behavior = (SideSheetBehavior)this.sheet;
            Reference contentWeakRef = behavior.coplanarSiblingViewRef;
            View contentView = null;
            if(contentWeakRef != null){
                contentView = (View) contentWeakRef.get();
            }
            if (contentView != null) {
                // Margins follow the dragged view's left and right edges. setLayoutParams requests
                // the layout that applies them.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
                if (params != null) {
                    behavior.sheetDelegate.updateCoplanarSiblingLayoutParams(params, changedView.getLeft(), changedView.getRight());
                    contentView.setLayoutParams(params);
                }
            }

            Set callbacks = behavior.callbacks;
            // calculateSlideOffset(left) runs only when there are callbacks; each callback gets
            // that slide offset.
            if (!callbacks.isEmpty()) {
                float slideOffset = behavior.sheetDelegate.calculateSlideOffset(left);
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
            // The half-expanded state is the fallback.
            int targetState = BottomSheetBehavior.STATE_HALF_EXPANDED;
            if (!(yvel < 0.0F)) {
                if (sheet.hideable && sheet.shouldHide(releasedChild, yvel)) {
                    // Hides at once on a mostly vertical fling faster than
                    // significantVelocityThreshold. Otherwise the position decides.
                    if (!(Math.abs(xvel) < Math.abs(yvel)) || !(yvel > sheet.significantVelocityThreshold)) {
                        int top = releasedChild.getTop();
                        // The midpoint between getExpandedOffset() and parentHeight splits the
                        // choice. With an expanded offset of 0 and a parentHeight of 1000, a top
                        // of 600 hides.
                        if (top <= (sheet.getExpandedOffset() + sheet.parentHeight) / 2) {
                            if (sheet.fitToContents || Math.abs(releasedChild.getTop() - sheet.getExpandedOffset()) < Math.abs(releasedChild.getTop() - sheet.halfExpandedOffset)) {
                                targetState = BottomSheetBehavior.STATE_EXPANDED;
                            }
                        } else {
                            targetState = BottomSheetBehavior.STATE_HIDDEN;
                        }
                    } else {
                        targetState = BottomSheetBehavior.STATE_HIDDEN;
                    }
                } else if (yvel != 0.0F && !(Math.abs(xvel) > Math.abs(yvel))) {
                    // A downward fling collapses when fitToContents is set or top is at least as
                    // close to collapsedOffset as to halfExpandedOffset; ties collapse.
                    if (sheet.fitToContents || Math.abs(releasedChild.getTop() - sheet.halfExpandedOffset) >= Math.abs(releasedChild.getTop() - sheet.collapsedOffset)) {
                        targetState = BottomSheetBehavior.STATE_COLLAPSED;
                    }
                } else {
                    // Without a usable vertical velocity, the nearest resting position wins.
                    int top1 = releasedChild.getTop();
                    if (sheet.fitToContents) {
                        if (Math.abs(top1 - sheet.fitToContentsOffset) < Math.abs(top1 - sheet.collapsedOffset)) {
                            targetState = BottomSheetBehavior.STATE_EXPANDED;
                        } else {
                            targetState = BottomSheetBehavior.STATE_COLLAPSED;
                        }
                    } else if (top1 < sheet.halfExpandedOffset) {
                        if (top1 < Math.abs(top1 - sheet.collapsedOffset)) {
                            targetState = BottomSheetBehavior.STATE_EXPANDED;
                        }
                    } else if (Math.abs(top1 - sheet.halfExpandedOffset) >= Math.abs(top1 - sheet.collapsedOffset)) {
                        targetState = BottomSheetBehavior.STATE_COLLAPSED;
                    }
                }
            } else if (!sheet.fitToContents) {
                int top = releasedChild.getTop();
                if (top <= sheet.halfExpandedOffset) {
                    targetState = BottomSheetBehavior.STATE_EXPANDED;
                }
            } else {
                targetState = BottomSheetBehavior.STATE_EXPANDED;
            }
            sheet.startSettling(releasedChild, targetState, true);
        }else{
            SideSheetBehavior behavior = (SideSheetBehavior)this.sheet;
            // Expanding outwards forces expanded. If shouldHide rejects the release, a mostly
            // horizontal fling hides, otherwise the nearer of the expanded and hidden offsets
            // decides, with ties hiding. If shouldHide accepts, a significant swipe or a release
            // close to the inner edge hides.
            SideSheetBehavior.SheetDelegate delegate = behavior.sheetDelegate;
            int targetState = delegate.isExpandingOutwards(xvel) ? SideSheetBehavior.STATE_EXPANDED : (!delegate.shouldHide(releasedChild, xvel) ? (xvel == 0.0F || !(Math.abs(xvel) > Math.abs(yvel)) ? (Math.abs(releasedChild.getLeft() - delegate.getExpandedOffset()) >= Math.abs(releasedChild.getLeft() - delegate.getHiddenOffset()) ? SideSheetBehavior.STATE_HIDDEN : SideSheetBehavior.STATE_EXPANDED) : SideSheetBehavior.STATE_HIDDEN) : (delegate.isSwipeSignificant(xvel, yvel) ? SideSheetBehavior.STATE_HIDDEN : (delegate.isReleasedCloseToInnerEdge(releasedChild) ? SideSheetBehavior.STATE_HIDDEN : SideSheetBehavior.STATE_EXPANDED)));
            behavior.startSettling(releasedChild, targetState, true);
        }
    }
}
