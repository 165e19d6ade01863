package unnamed;

import android.view.animation.Interpolator;

/**
 * State of one window-insets animation: which inset types move, along which curve and for how
 * long, with its current fraction and alpha.
 */
public class InsetsAnimation {
    public final int typeMask;
    public float fraction;
    public final Interpolator interpolator;
    public final long durationMillis;
    public float alpha = 1.0f;

    public InsetsAnimation(int typeMask, Interpolator interpolator, long durationMillis) {
        this.typeMask = typeMask;
        this.interpolator = interpolator;
        this.durationMillis = durationMillis;
    }
}
