package unnamed;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.customview.widget.ViewDragHelper;

/**
 * Swipe-to-dismiss behavior state used by TaskRunnable2's settle runnable: the drag helper that
 * settles the view (material's SwipeDismissBehavior keeps its viewDragHelper package-private).
 */
public class SwipeDismissBehavior extends CoordinatorLayout.Behavior<View> {
    public ViewDragHelper viewDragHelper;
}
