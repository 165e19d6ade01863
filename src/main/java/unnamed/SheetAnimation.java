package unnamed;

import androidx.customview.widget.ViewDragHelper;

/**
 * The settling animation of a sheet, run by a ViewDragHelper.
 */
public class SheetAnimation {
    public final ViewDragHelper dragHelper;

    public SheetAnimation(ViewDragHelper dragHelper) {
        this.dragHelper = dragHelper;
    }

    /** Moves the settling view one step; true while it has not yet arrived. */
    public boolean isRunning() {
        return dragHelper.continueSettling(true);
    }
}
