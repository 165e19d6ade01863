package unnamed;

public final class LifecycleRecord {
    public int id;
    public A8 owner;
    public boolean retained;
    public Fa state;
    public Fa maxState;

    public int enterAnim;
    public int exitAnim;
    public int popEnterAnim;
    public int popExitAnim;

    public LifecycleRecord() {}

    /**
     * flags is ignored. This constructor differs from the two-argument one only by setting
     * retained.
     */
    public LifecycleRecord(int id, A8 owner, int flags) {
        this.id       = id;
        this.owner = owner;
        this.retained = true;
        this.state    = Fa.RESUMED;
        this.maxState = Fa.RESUMED;
    }

    /**
     * Not retained. Both state and maxState start at RESUMED.
     */
    public LifecycleRecord(int id, A8 owner) {
        this.id       = id;
        this.owner = owner;
        this.retained = false;
        this.state    = Fa.RESUMED;
        this.maxState = Fa.RESUMED;
    }
}
