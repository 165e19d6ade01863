package unnamed;

/**
 * A lazy sequence: kotlin's Sequence (one method, iterator()).
 */
public interface hh extends kotlin.sequences.Sequence {
}
