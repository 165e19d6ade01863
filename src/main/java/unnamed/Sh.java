package unnamed;

import android.view.View;

/**
 * A pending change of a fragment's view (SwitchTask kind 0 applies it): c.E is the view, a the
 * final state (see Mh.a).
 */
public final class Sh {
    public int a;
    public Target c;

    /** The fragment side of the change; E is its view. */
    public static final class Target {
        public View E;
    }
}
