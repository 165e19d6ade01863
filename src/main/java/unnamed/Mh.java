package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Small helpers: a applies a fragment view's final state, h joins two strings onto a builder.
 */
public final class Mh {
    /** The state that takes the view out of its parent; the others are View visibilities. */
    public static final int REMOVED = -1;

    private Mh() {
    }

    /** REMOVED detaches the view from its parent; VISIBLE, INVISIBLE or GONE sets its visibility. */
    public static void a(View view, int state) {
        if (state == REMOVED) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view.setVisibility(state);
        }
    }

    public static String h(StringBuilder sb, String a, String b) {
        return StringFormat.concat(sb, a, b);
    }
}
