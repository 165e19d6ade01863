package unnamed;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Common base of the sheet behaviors that SheetDragCallback drives.
 */
public abstract class SheetBehaviorBase extends CoordinatorLayout.Behavior<View> {
}
