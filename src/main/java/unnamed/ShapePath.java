package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A path built from operations, with the current point and the current shadow angle (the role of
 * material's ShapePath, whose fields are private). pathOperations hold CornerArc and line points,
 * edgeOperations the shadow pieces.
 */
public final class ShapePath {
    public final List<Object> pathOperations = new ArrayList<>();
    public final List<Object> edgeOperations = new ArrayList<>();
    public float currentX;
    public float currentY;
    /** Current shadow angle in degrees. */
    public float angle;

    /** Starts over at (0, startY) with the shadow at startAngle. */
    public void moveToAngle(float startY, float startAngle, float sweepAngle) {
        this.currentX = 0.0f;
        this.currentY = startY;
        this.angle = startAngle;
        this.pathOperations.clear();
        this.edgeOperations.clear();
    }

    /** Turns the shadow to the given angle before the next piece is added. */
    public void setAngle(float angle) {
        this.angle = angle;
    }

    /** Adds a straight line from the current point to (x, y). */
    public void lineTo(float x, float y) {
        this.pathOperations.add(new float[]{x, y});
        this.edgeOperations.add(new float[]{this.currentX, this.currentY, x, y});
        this.currentX = x;
        this.currentY = y;
    }
}
