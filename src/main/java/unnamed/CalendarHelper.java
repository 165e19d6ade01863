package unnamed;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Date helpers of the calendar, which works in UTC.
 */
public final class CalendarHelper {
    private CalendarHelper() {
    }

    /** The current date and time as a UTC calendar. */
    public static Calendar today() {
        return Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    }
}
