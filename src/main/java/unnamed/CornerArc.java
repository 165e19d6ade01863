package unnamed;

/**
 * An arc path operation inside the box left, top, right, bottom, from mStartAngle through
 * mSweepAngle degrees.
 */
public final class CornerArc {
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;
    public float mStartAngle;
    public float mSweepAngle;

    public CornerArc(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
