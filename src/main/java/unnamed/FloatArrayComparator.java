package unnamed;

import java.util.Comparator;

/**
 * Orders box indices by a per-box float value, ascending: kind 0 by centre Y, kind 1 by left X
 * (OcrPipeline). Both kinds compare the same way; kind only says which array is being used.
 */
public final class FloatArrayComparator implements Comparator<Integer> {
    public final int kind;
    public final float[] values;

    public FloatArrayComparator(int kind, float[] values) {
        this.kind = kind;
        this.values = values;
    }

    @Override
    public int compare(Integer a, Integer b) {
        return Float.compare(values[a], values[b]);
    }
}
