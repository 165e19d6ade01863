package unnamed;

import android.view.View;

/**
 * Transition helper (androidx.transition's ViewUtils is package-private): sets a view's visibility
 * without the side effects of setVisibility, through the platform call of API 29.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    public static void setTransitionVisibility(View view, int visibility) {
        view.setTransitionVisibility(visibility);
    }
}
