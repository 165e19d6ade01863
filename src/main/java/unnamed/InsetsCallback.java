package unnamed;

import android.view.WindowInsets;

import androidx.core.view.WindowInsetsAnimationCompat;

/**
 * Insets-animation callback that keeps a view in place while the insets move: view is the view,
 * location a scratch int[2], startY its screen y at the start, translationY the offset last
 * applied, insets the insets last dispatched.
 */
public abstract class InsetsCallback extends WindowInsetsAnimationCompat.Callback {
    public Object view;
    public Object location = new int[2];
    public int translationY;
    public int startY;
    public WindowInsets insets;

    public InsetsCallback(int dispatchMode) {
        super(dispatchMode);
    }
}
