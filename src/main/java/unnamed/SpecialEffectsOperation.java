package unnamed;

import android.view.View;

/**
 * A pending change of a fragment's view (SwitchTask kind 0 applies it): fragment.view is the view,
 * finalState the final state (see OperationState.applyState).
 */
public final class SpecialEffectsOperation {
    public int finalState;
    public Fragment fragment;

    /** The fragment side of the change. */
    public static final class Fragment {
        public View view;
    }
}
