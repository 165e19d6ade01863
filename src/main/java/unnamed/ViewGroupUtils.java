package unnamed;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/**
 * View lookups used by the generated view bindings; both hand on to ViewBindings.
 */
public final class ViewGroupUtils {
    private ViewGroupUtils() {
    }

    public static <T extends View> T findChildViewById(View rootView, int id) {
        return ViewBindings.findChildViewById(rootView, id);
    }

    public static <T extends View> T findViewById(View rootView, int id) {
        return ViewBindings.findChildViewById(rootView, id);
    }
}
