package unnamed;

/**
 * The calendar a YearAdapter belongs to: the selectable range (constraints) and the styles of its
 * cells (style).
 */
public final class CalendarPicker {
    public Constraints constraints;
    public CalendarStyle style;

    /** Selectable range: yearCount years, starting at start. */
    public static final class Constraints {
        public Month start;
        public int yearCount;
    }

    /** A calendar month; only its year is read. */
    public static final class Month {
        public int year;
    }
}
