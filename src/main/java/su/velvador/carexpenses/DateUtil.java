package su.velvador.carexpenses;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Local-time date helpers: the day an expense is stored under, the month the monthly report sums
 * under, and the year, month and running day that the mileage report reads.
 */
public class DateUtil {

    /**
     * The same day at 00:00:00.000.
     */
    public static Date removeTime(Date date) {
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    public static Date getMonthFirstDay(Date date) {
        Calendar cal = new GregorianCalendar();
        cal.setTime(removeTime(date));
        cal.set(Calendar.DAY_OF_MONTH, 1);
        return cal.getTime();
    }

    public static boolean CheckYear(Calendar cal, int year) {
        return cal.get(Calendar.YEAR) == year;
    }

    /**
     * 0 for January to 11 for December.
     */
    public static int GetMonth(Calendar cal) {
        return cal.get(Calendar.MONTH);
    }

    /**
     * The day of the year, so that day numbers run on across the months.
     */
    public static int GetDay(Calendar cal) {
        return cal.get(Calendar.DAY_OF_YEAR);
    }
}
