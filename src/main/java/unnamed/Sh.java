package unnamed;

import android.view.View;

/**
 * A pending change of a fragment's view (SwitchTask kind 0 applies it): c.E is the view, a the
 * final state (see Mh.a).
 */
public final class Sh {
    public final int a;
    public final Target c;

    public Sh(View view, int state) {
        this.c = new Target(view);
        this.a = state;
    }

    /** The fragment side of the change; E is its view. */
    public static final class Target {
        public final View E;

        public Target(View view) {
            this.E = view;
        }
    }
}
