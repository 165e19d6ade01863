/*
 * Corner treatment that adds a quarter-circle arc starting at 180° with a 90° sweep, its size
 * scaled by interpolation.
 */
package unnamed;

public final class RoundedCornerEdge extends CornerTreatment {
    public RoundedCornerEdge() {
    }

    @Override // unnamed.CornerTreatment
    public final void addCornerPath(ShapePath shapePath, float interpolation, float radius) {
        shapePath.moveToAngle(radius * interpolation, 180.0f, 90.0f);
        float diameter = radius * 2.0f * interpolation;
        CornerArc cornerArc = new CornerArc(0.0f, 0.0f, diameter, diameter);
        cornerArc.mStartAngle = 180.0f;
        cornerArc.mSweepAngle = 90.0f;
        shapePath.pathOperations.add(cornerArc);
        ArcOperation arcOperation = new ArcOperation(cornerArc);
        shapePath.setAngle(180.0f);
        shapePath.edgeOperations.add(arcOperation);
        shapePath.angle = 270.0f;
        // Ends the path at the top of the arc's circle: with radius 8 and interpolation 0.5 the
        // diameter is 8, so the point is about (4, 0).
        float center = (0.0f + diameter) * 0.5f;
        float halfSize = (diameter - 0.0f) / 2.0f;
        shapePath.currentX = (((float) Math.cos(Math.toRadians(270.0f))) * halfSize) + center;
        shapePath.currentY = (halfSize * ((float) Math.sin(Math.toRadians(270.0f)))) + center;
    }

    public RoundedCornerEdge(int i) {
    }
}
