package unnamed;

import com.galnelin.ncnn.ModelVariant;

/**
 * Branch index of each ModelVariant, by ordinal: 1 = SMALL, 2 = MEDIUM, 0 = any other (shown as
 * tiny).
 */
public final class VariantIndex {
    public static final int[] indexes = new int[ModelVariant.values().length];

    static {
        indexes[ModelVariant.SMALL.ordinal()] = 1;
        indexes[ModelVariant.MEDIUM.ordinal()] = 2;
    }
}
