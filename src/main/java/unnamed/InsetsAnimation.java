package unnamed;

import android.view.animation.Interpolator;

/**
 * State of one window-insets animation: which inset types move, along which curve and for how
 * long.
 */
public class InsetsAnimation {
    public final int typeMask;
    public final Interpolator interpolator;
    public final long durationMillis;

    public InsetsAnimation(int typeMask, Interpolator interpolator, long durationMillis) {
        this.typeMask = typeMask;
        this.interpolator = interpolator;
        this.durationMillis = durationMillis;
    }
}
