package unnamed;

import kotlin.text.StringsKt;

/**
 * String checks of the Kotlin standard library, for the Java callers.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /** The number the whole string spells in base 10, or null. */
    public static Integer parseIntOrNull(String text) {
        return StringsKt.toIntOrNull(text);
    }

    /** True when the string is empty or only whitespace. */
    public static boolean isBlank(String text) {
        return StringsKt.isBlank(text);
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }
}
