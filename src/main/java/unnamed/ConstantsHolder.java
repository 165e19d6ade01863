/*
 * Holds one shared ConstantValue, created once when this class is initialized.
 */
package unnamed;

public abstract class ConstantsHolder {
    public static final ConstantValue INSTANCE = new ConstantValue();
}
