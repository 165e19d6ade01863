/*
 * Static helpers walk a view tree, reaching each InsetsCallback kept in a CallbackHolder tag and
 * descending only through ViewGroups. applyInsets hands the insets to callbacks and records
 * startY, a screen Y, for the first callback on each branch. updateTranslation then offsets that
 * callback's view by startY minus its current screen Y, resetTranslation zeroes the offset, and
 * dispatchProgress forwards progress. Except in applyInsets, a walk stops at the first view
 * carrying a callback.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;

import com.galnelin.ncnn.R;

import java.util.List;

public final class InsetsAnimationUtils extends InsetsAnimation {
    /**
     * Output can rise slightly above 1 before ending at 1: both x control points are 0, so x
     * equals t cubed, and at t = 0.8 (input about 0.51) the output is about 1.0016.
     */
    public static final PathInterpolator OVERSHOOT_INTERPOLATOR = new PathInterpolator(0.0f, 1.1f, 0.0f, 1.0f);
    public static final FastOutLinearInInterpolator STATE_HOLDER = new FastOutLinearInInterpolator();
    public static final DecelerateInterpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();

    public InsetsAnimationUtils(int type, Interpolator interpolator, long duration) {
        super(type, interpolator, duration);
    }

    public static InsetsCallback getAnimationCallback(View view) {
        // Any other tag value, or none, yields null, so such a view counts as having no callback
        // and the walks search its children instead.
        Object tag = view.getTag(R.id.tag_window_insets_animation_callback);
        if (tag instanceof CallbackHolder) {
            return ((CallbackHolder) tag).callback;
        }
        return null;
    }

    public static WindowInsets applyWindowInsets(View view, WindowInsets windowInsets) {
        // When a listener tag is present the insets pass through untouched and the view's own
        // onApplyWindowInsets is not called.
        return view.getTag(R.id.tag_on_apply_window_listener) != null ? windowInsets : view.onApplyWindowInsets(windowInsets);
    }

    public static void resetTranslation(View view) {
        InsetsCallback animationCallback = getAnimationCallback(view);
        if (animationCallback != null) {
            ((View) animationCallback.view).setTranslationY(0.0f);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                resetTranslation(viewGroup.getChildAt(i));
            }
        }
    }

    public static void updateTranslation(View view, WindowInsetsAnimationCompat animationListener) {
        InsetsCallback animationCallback = getAnimationCallback(view);
        if (animationCallback != null) {
            View target = (View) animationCallback.view;
            int[] location = (int[]) animationCallback.location;
            target.getLocationOnScreen(location);
            int i = location[1];
            // The offset is startY from applyInsets minus the current screen Y, e.g. 1200 − 900 =
            // 300; the same value is also kept in translationY on the callback.
            target.setTranslationY(animationCallback.translationY = animationCallback.startY - i);
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i2 = 0; i2 < viewGroup.getChildCount(); i2++) {
                updateTranslation(viewGroup.getChildAt(i2), animationListener);
            }
        }
    }

    public static void dispatchProgress(View view, WindowInsetsCompat animationProgress, List list) {
        InsetsCallback animationCallback = getAnimationCallback(view);
        if (animationCallback != null) {
            animationCallback.onProgress(animationProgress, list);
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                dispatchProgress(viewGroup.getChildAt(i), animationProgress, list);
            }
        }
    }

    public static void applyInsets(View view, WindowInsets windowInsets, boolean startCaptured) {
        InsetsCallback animationCallback = getAnimationCallback(view);
        if (animationCallback != null) {
            animationCallback.insets = windowInsets;
            // startCaptured is passed down to the children, so once an ancestor's start Y is
            // recorded, callbacks below it receive the insets but keep their previous startY.
            if (!startCaptured) {
                View target = (View) animationCallback.view;
                int[] location = (int[]) animationCallback.location;
                target.getLocationOnScreen(location);
                animationCallback.startY = location[1];
                startCaptured = true;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                applyInsets(viewGroup.getChildAt(i), windowInsets, startCaptured);
            }
        }
    }
}
