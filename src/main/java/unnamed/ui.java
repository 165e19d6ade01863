package unnamed;

/**
 * Holds the font receiver (a kc, or null) that a font load reports to.
 */
public final class ui {
    public Object a;
}
