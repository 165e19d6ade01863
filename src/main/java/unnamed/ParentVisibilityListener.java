/*
 * Applies a stored visibility to a view when its animator finishes, and holds the view's parent in
 * layout suppression until then. The constructor suppresses the parent's layout. onAnimationEnd
 * and onCancel write the stored visibility unless the animator was canceled, then lift
 * suppression, while onReset suppresses again and shows the view. The canceled flag, set by
 * onAnimationCancel, gates every visibility write except the one for a reversed start.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.Transition;

public final class ParentVisibilityListener extends AnimatorListenerAdapter implements StateListener {
    public final View view;
    public final int visibility;
    public final ViewGroup parent;
    /**
     * Set only by onAnimationCancel and never cleared, so one cancel stops every later guarded
     * visibility write.
     */
    public boolean canceled = false;
    /**
     * Mirrors whether suppressLayout(true) is in force; it starts false, so the constructor's call
     * flips it and suppresses the parent.
     */
    public boolean parentVisible;
    public final boolean transitionEnabled;

    public ParentVisibilityListener(View view, int visibility) {
        this.view = view;
        this.visibility = visibility;
        // Null when the view has no parent, which turns setParentVisible and both invalidate calls
        // into no-ops.
        this.parent = (ViewGroup) view.getParent();
        this.transitionEnabled = true;
        setParentVisible(true);
    }

    @Override
    public void onCancel() {
        setParentVisible(false);
        if (!this.canceled) {
            this.view.setTransitionVisibility(this.visibility);
        }
    }

    @Override
    public void onSelect(Transition transition) {
    }

    @Override
    public void onRemove(Transition transition) {
    }

    @Override
    public void onReset() {
        setParentVisible(true);
        if (!this.canceled) {
            // The view shows again while suppression resumes.
            this.view.setTransitionVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUpdate(Transition transition) {
        transition.removeListener(this);
    }

    public void setParentVisible(boolean visible) {
        ViewGroup viewGroup = this.parent;
        if (viewGroup == null || !this.transitionEnabled) {
            return;
        }
        // Unchanged values are skipped, so repeated calls, for example an end after a cancel, call
        // suppressLayout only once.
        if (this.parentVisible != visible) {
            this.parentVisible = visible;
            viewGroup.suppressLayout(visible);
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        this.canceled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!this.canceled) {
            this.view.setTransitionVisibility(this.visibility);
            ViewGroup viewGroup = this.parent;
            if (viewGroup != null) {
                viewGroup.invalidate();
            }
        }
        setParentVisible(false);
    }

    @Override
    public void onAnimationEnd(Animator animator, boolean z) {
        // z marks an end reached while running in reverse; that path returns before applying
        // visibility and leaves suppression in place.
        if (z) {
            return;
        }
        if (!this.canceled) {
            this.view.setTransitionVisibility(this.visibility);
            ViewGroup viewGroup = this.parent;
            if (viewGroup != null) {
                viewGroup.invalidate();
            }
        }
        setParentVisible(false);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animator, boolean z) {
        if (z) {
            this.view.setTransitionVisibility(View.VISIBLE);
            ViewGroup viewGroup = this.parent;
            if (viewGroup != null) {
                viewGroup.invalidate();
            }
        }
    }
}
