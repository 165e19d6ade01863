package unnamed;

/**
 * The shadow piece that follows a CornerArc.
 */
public final class ArcOperation {
    public final CornerArc arc;

    public ArcOperation(CornerArc arc) {
        this.arc = arc;
    }
}
