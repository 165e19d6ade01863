package unnamed;

import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.EdgeTreatment;

/**
 * Mutable set of corners, corner sizes and edges for a ShapeAppearanceModel. The no-arg
 * constructor starts with rounded corners of size 0 and plain edges; the int constructor leaves
 * every field null.
 */
public final class ShapeAppearanceBuilder {
    public CornerTreatment topLeftCorner;
    public CornerTreatment topRightCorner;
    public CornerTreatment bottomRightCorner;
    public CornerTreatment bottomLeftCorner;
    public CornerSize topLeftCornerSize;
    public CornerSize topRightCornerSize;
    public CornerSize bottomRightCornerSize;
    public CornerSize bottomLeftCornerSize;
    public EdgeTreatment topLeftEdge;
    public EdgeTreatment topRightEdge;
    public EdgeTreatment bottomRightEdge;
    public EdgeTreatment bottomLeftEdge;

    public ShapeAppearanceBuilder() {
        topLeftCorner = new RoundedCornerEdge();
        topRightCorner = new RoundedCornerEdge();
        bottomRightCorner = new RoundedCornerEdge();
        bottomLeftCorner = new RoundedCornerEdge();
        topLeftCornerSize = new AbsoluteCornerSize(0f);
        topRightCornerSize = new AbsoluteCornerSize(0f);
        bottomRightCornerSize = new AbsoluteCornerSize(0f);
        bottomLeftCornerSize = new AbsoluteCornerSize(0f);
        topLeftEdge = new EdgeTreatment();
        topRightEdge = new EdgeTreatment();
        bottomRightEdge = new EdgeTreatment();
        bottomLeftEdge = new EdgeTreatment();
    }

    /** Leaves every field null. The argument is ignored. */
    public ShapeAppearanceBuilder(int marker) {
    }

    /** Corner family 1 is cut; 0 and every other value give rounded corners. */
    public static CornerTreatment createCornerTreatment(int cornerFamily) {
        return cornerFamily == 1 ? new CutCornerEdge() : new RoundedCornerEdge();
    }

    /**
     * Checks the size a corner treatment carries itself. Neither treatment here carries one, so
     * the builder's corner sizes always apply and there is nothing to do.
     */
    public static void checkCornerTreatment(CornerTreatment treatment) {
    }
}
