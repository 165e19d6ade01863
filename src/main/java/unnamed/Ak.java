package unnamed;

import androidx.customview.widget.ViewDragHelper;

/**
 * The swipe-dismiss settling animation: a SheetAnimation under the name TaskRunnable2 uses, with
 * f() for isRunning().
 */
public final class Ak extends SheetAnimation {
    public Ak(ViewDragHelper dragHelper) {
        super(dragHelper);
    }

    public boolean f() {
        return isRunning();
    }
}
