package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Applies a fragment view's final state.
 */
public final class OperationState {
    /** The state that takes the view out of its parent; the others are View visibilities. */
    public static final int REMOVED = -1;

    private OperationState() {
    }

    /** REMOVED detaches the view from its parent; VISIBLE, INVISIBLE or GONE sets its visibility. */
    public static void applyState(View view, int state) {
        if (state == REMOVED) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view.setVisibility(state);
        }
    }
}
