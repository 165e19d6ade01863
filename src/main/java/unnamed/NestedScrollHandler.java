/*
 * Nested scrolling callbacks a handler implements, covering start, acceptance, pre-scroll, scroll
 * and stop, each carrying a type argument.
 */
package unnamed;

import android.view.View;

public interface NestedScrollHandler {
    void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type);

    void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type);

    void onNestedScrollAccepted(View child, View target, int axes, int type);

    void onStopNestedScroll(View target, int type);

    boolean onStartNestedScroll(View child, View target, int axes, int type);
}
