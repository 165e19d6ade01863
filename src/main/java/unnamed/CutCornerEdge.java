package unnamed;

/**
 * Cut corner family (ShapeAppearance cornerFamily 1): one straight line from the left edge to the
 * top edge instead of an arc.
 */
public final class CutCornerEdge extends CornerTreatment {
    @Override
    public final void addCornerPath(ShapePath shapePath, float interpolation, float radius) {
        float size = radius * interpolation;
        shapePath.moveToAngle(size, 180.0f, 90.0f);
        shapePath.lineTo(size, 0.0f);
    }
}
