package unnamed;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Swipe-to-dismiss behavior state used by TaskRunnable2's settle runnable: a, the settling
 * animation (material's SwipeDismissBehavior keeps its drag helper package-private).
 */
public class SwipeDismissBehavior extends CoordinatorLayout.Behavior<View> {
    public Ak a;
}
