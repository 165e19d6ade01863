package unnamed;

/**
 * String joining as the compiler emits it for a + b.
 */
public final class StringConcat {
    private StringConcat() {
    }

    public static String concat(String a, String b) {
        return a + b;
    }
}
