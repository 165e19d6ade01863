package unnamed;

/**
 * A corner's shape (the role of material's CornerTreatment, here with the project's own ShapePath):
 * adds the path of one corner, drawn as the top-left corner, to a ShapePath. The base draws
 * nothing, which leaves a square corner.
 */
public class CornerTreatment {
    public CornerTreatment() {
    }

    public void addCornerPath(ShapePath shapePath, float interpolation, float radius) {
    }
}
