package unnamed;

/**
 * Receiver of a result (androidx.core.util.Consumer's accept).
 */
public interface g5 {
    void a(Object result);
}
