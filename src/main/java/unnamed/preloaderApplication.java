package unnamed;

/**
 * The styleable arrays ShapeAppearanceModel reads, from material's generated R.
 */
public final class preloaderApplication {
    public static final int[] ShapeAppearance = com.google.android.material.R.styleable.ShapeAppearance;
    public static final int[] ShapeAppearanceOverlay = com.google.android.material.R.styleable.MaterialShape;

    private preloaderApplication() {
    }
}
