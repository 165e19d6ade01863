package unnamed;

import kotlin.text.StringsKt;

/**
 * Number parsing of the Kotlin standard library, for the Java callers.
 */
public final class StringNumberUtils {
    private StringNumberUtils() {
    }

    /** The float the string spells, or null when it is not a valid number. */
    public static Float parseFloatOrNull(String text) {
        return StringsKt.toFloatOrNull(text);
    }
}
