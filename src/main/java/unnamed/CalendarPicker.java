package unnamed;

/**
 * The calendar a YearAdapter belongs to: the selectable range (constraints) and the styles of its
 * cells (style).
 */
public final class CalendarPicker {
    public final Constraints constraints;
    public final K1 style;

    public CalendarPicker(Constraints constraints, K1 style) {
        this.constraints = constraints;
        this.style = style;
    }

    /** Selectable range: yearCount years, starting at start. */
    public static final class Constraints {
        public final Month start;
        public final int yearCount;

        public Constraints(Month start, int yearCount) {
            this.start = start;
            this.yearCount = yearCount;
        }
    }

    /** A calendar month. */
    public static final class Month {
        public final int year;
        public final int month;

        public Month(int year, int month) {
            this.year = year;
            this.month = month;
        }
    }
}
