package unnamed;

/**
 * Cell styles of a calendar: b for a year, c for the current year.
 */
public final class K1 {
    public final Object b;
    public final Object c;

    public K1(Object yearStyle, Object todayYearStyle) {
        this.b = yearStyle;
        this.c = todayYearStyle;
    }
}
