package unnamed;

/**
 * Drives a side sheet's settle toward state (TaskRunnable3 kind 17 runs it once per frame while
 * scheduled). apply re-posts that run while the settling animation continues.
 */
public final class SettlingTracker {
    public boolean scheduled;
    public Object sheet;
    public int state;
    public android.view.View view;

    public void apply(int state) {
        this.state = state;
        if (!scheduled) {
            view.postOnAnimation(new TaskRunnable3(17, this));
            scheduled = true;
        }
    }
}
