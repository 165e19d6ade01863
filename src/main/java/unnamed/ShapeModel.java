/*
 * Concrete ShapeBase with an empty constructor and one handing an existing ShapeBase to the
 * superclass.
 */
package unnamed;

public final class ShapeModel extends ShapeBase {
    public ShapeModel() {
    }

    public ShapeModel(ShapeBase shapeBase) {
        super(shapeBase);
    }
}
