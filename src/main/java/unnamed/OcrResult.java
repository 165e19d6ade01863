/*
 * Value holder for one OCR hit: its text, score and box.
 */
package unnamed;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class OcrResult {
    public final float[] box;

    public final float score;

    public final String text;

    public OcrResult(String text, float score, float[] box) {
        this.text = text;
        this.score = score;
        this.box = box;
        // Null text throws here, which hashCode relies on.
        Intrinsics.checkNotNullParameter(text, "text");
    }

    @Override
    public final boolean equals(Object other) {
        // score uses Float.compare, so NaN equals NaN and 0.0 differs from -0.0; box goes through
        // Intrinsics.areEqual, which uses array equals, so only the same array instance matches,
        // not equal contents.
        return this == other ||
            other instanceof OcrResult && Intrinsics.areEqual(this.text, ((OcrResult) other).text) &&
                Float.compare(this.score, ((OcrResult) other).score) == 0 &&
                Intrinsics.areEqual((Object) null, null) &&
                Intrinsics.areEqual(this.box, ((OcrResult) other).box);
    }

    @Override
    public final int hashCode() {
        int result = text.hashCode();
        result = result * 31 + Float.hashCode(score);
        // line is always null and hashes to 0
        result = result * 31;
        // Hashing the contents still agrees with equals, since equal results share one box array.
        result = result * 31 + Arrays.hashCode(box);
        return result;
    }

    @Override
    public final String toString() {
        String boxText = Arrays.toString(this.box);
        return "OcrResult(text=" + this.text + ", score=" + this.score + ", line=" + null + ", box=" + boxText + ")";
    }
}
