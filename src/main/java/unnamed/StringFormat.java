package unnamed;

import java.util.Objects;

/**
 * Small string helpers shared by the compiled callers.
 */
public final class StringFormat {
    private StringFormat() {
    }

    /** Appends both parts to the builder and returns its whole text. */
    public static String concat(StringBuilder sb, String first, String second) {
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }

    /** Throws NullPointerException when the value is null. */
    public static void verify(Object value) {
        Objects.requireNonNull(value);
    }
}
