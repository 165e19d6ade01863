package unnamed;

import android.view.View;

/**
 * Drives a side sheet's settle toward targetState (TaskRunnable3 kind 17 runs it once per frame
 * while scheduled). continueSettlingToState re-posts that run while the sheet keeps settling.
 */
public final class SettlingTracker {
    public boolean scheduled;
    public SideSheetBehavior sheet;
    public int targetState;
    public View view;

    public void continueSettlingToState(int targetState) {
        this.targetState = targetState;
        if (!scheduled) {
            view.postOnAnimation(new TaskRunnable3(17, this));
            scheduled = true;
        }
    }
}
