package unnamed;

/**
 * A one-argument function: kotlin's Function1 (invoke(Object)).
 */
public interface m9 extends kotlin.jvm.functions.Function1 {
}
