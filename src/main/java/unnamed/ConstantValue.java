package unnamed;

/**
 * The value ConstantsHolder shares.
 */
public class ConstantValue {
}
