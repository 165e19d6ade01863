/*
 * Maps a free-form model name or size to a ModelVariant, defaulting to TINY for anything
 * unrecognised, null or blank.
 */
package unnamed;

import com.galnelin.ncnn.ModelVariant;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ModelVariantParser {
    public static ModelVariant parse(String nameOrSize) {
        String normalized = nameOrSize != null ? StringsKt.trim((CharSequence) nameOrSize).toString() : null;
        if(normalized != null){
            // Locale.ROOT keeps case folding the same under every device locale.
            String lowered = normalized.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(lowered, "toLowerCase(...)");
            normalized = lowered;
        }

        ModelVariant spksResult = null;

        if(normalized != null){
            // Example: "  V6_Small " trims and lowers to "v6_small", giving SMALL; "large" matches
            // nothing and ends as TINY.
            switch(normalized){
                case "v6small":
                case "small":
                case "v6_small":
                case "s":
                    spksResult = ModelVariant.SMALL;
                    break;
                case "v6medium":
                case "medium":
                case "v6_medium":
                case "m":
                    spksResult = ModelVariant.MEDIUM;
                    break;
                default:
                    spksResult = null;
                    break;
            }
        }
        ModelVariant variant = spksResult;
        // Null input skips matching and also lands here.
        if (variant == null) {
            variant = ModelVariant.TINY;
        }

        return variant;
    }
}
