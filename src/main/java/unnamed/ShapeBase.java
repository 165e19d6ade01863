package unnamed;

/**
 * Base of ShapeModel with the copy-constructor pattern: a new, empty shape or one made from an
 * existing shape. No callers read any member, so the copy keeps nothing.
 */
public abstract class ShapeBase {
    public ShapeBase() {
    }

    public ShapeBase(ShapeBase other) {
    }
}
