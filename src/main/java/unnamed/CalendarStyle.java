package unnamed;

/**
 * Cell styles of a calendar: year for a year, todayYear for the current year.
 */
public final class CalendarStyle {
    public Object year;
    public Object todayYear;
}
