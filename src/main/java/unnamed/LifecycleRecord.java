/*
 * Mutable record of a fragment entry: an id, the owning fragment, whether it is retained, its
 * current and maximum lifecycle state, and four animation resource values.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

public final class LifecycleRecord {
    public int id;
    public Fragment owner;
    public boolean retained;
    public Lifecycle.State state;
    public Lifecycle.State maxState;

    public int enterAnim;
    public int exitAnim;
    public int popEnterAnim;
    public int popExitAnim;

    public LifecycleRecord() {}

    /**
     * Creates a retained record that starts at RESUMED and is capped there; the four animation
     * fields stay zero.
     */
    public LifecycleRecord(int id, Fragment owner, int flags) {
        this.id       = id;
        this.owner = owner;
        this.retained = true;
        this.state    = Lifecycle.State.RESUMED;
        this.maxState = Lifecycle.State.RESUMED;
    }

    /**
     * Same as the three-argument form, except that the record is not retained.
     */
    public LifecycleRecord(int id, Fragment owner) {
        this.id       = id;
        this.owner = owner;
        this.retained = false;
        this.state    = Lifecycle.State.RESUMED;
        this.maxState = Lifecycle.State.RESUMED;
    }
}
