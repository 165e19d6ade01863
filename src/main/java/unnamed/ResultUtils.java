package unnamed;

/**
 * Reads a result-or-failure value (see {@link ErrorWrapper}).
 */
public final class ResultUtils {
    /**
     * The wrapped exception when value is an ErrorWrapper, otherwise null.
     */
    public static Throwable exceptionOrNull(Object value) {
        return value instanceof ErrorWrapper ? ((ErrorWrapper) value).exception : null;
    }
}
