package unnamed;

import android.view.ViewGroup;

/**
 * Suppresses or releases a parent's layout passes while a transition runs (androidx.transition's
 * ViewGroupUtils is package-private); hands on to the platform call of API 29.
 */
public final class LayoutSuppression {
    private LayoutSuppression() {
    }

    public static void setSuppressLayout(ViewGroup group, boolean suppress) {
        group.suppressLayout(suppress);
    }
}
