package unnamed;

/**
 * Cell styles of a calendar: b for a year, c for the current year.
 */
public final class K1 {
    public Object b;
    public Object c;
}
