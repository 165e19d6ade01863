/*
 * Lets implementers receive transition events through five abstract methods of their own, with the
 * TransitionListener callbacks wired to them by default, so only those five need implementing.
 */
package unnamed;

import androidx.transition.Transition;

public interface StateListener extends Transition.TransitionListener {
    void onCancel();

    void onReset();

    void onSelect(Transition state);

    /**
     * onItem defaults to onRemove, the same handler a transition start reaches.
     */
    default void onItem(Transition state) {
        this.onRemove(state);
    }

    void onRemove(Transition state);

    void onUpdate(Transition state);

    // The transition's own callbacks, handed on to the methods above.
    @Override
    default void onTransitionStart(Transition transition) {
        this.onRemove(transition);
    }

    @Override
    default void onTransitionEnd(Transition transition) {
        this.onUpdate(transition);
    }

    @Override
    default void onTransitionCancel(Transition transition) {
        this.onSelect(transition);
    }

    @Override
    default void onTransitionPause(Transition transition) {
        this.onCancel();
    }

    @Override
    default void onTransitionResume(Transition transition) {
        this.onReset();
    }
}
