package unnamed;

/**
 * The failure side of a result-or-failure value: a call site stores either its result or an
 * ErrorWrapper around what it threw. {@link ResultUtils#exceptionOrNull(Object)} reads it back.
 */
public final class ErrorWrapper {
    public final Throwable exception;

    public ErrorWrapper(Throwable exception) {
        this.exception = exception;
    }
}
