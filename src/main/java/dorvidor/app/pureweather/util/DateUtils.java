/*
 * Formats dates for display: weekday names from Calendar day numbers, and the current time as
 * text.
 */
package dorvidor.app.pureweather.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    private static final String[] WEEK_NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** @param calendarDayOfWeek Calendar.SUNDAY (1) .. Calendar.SATURDAY (7) */
    public static String getWeekName(int calendarDayOfWeek) {
        // Shifts Calendar's 1-based day to the 0-based array, so SUNDAY (1) reads entry 0; values
        // outside 1..7 throw ArrayIndexOutOfBoundsException.
        return WEEK_NAMES[calendarDayOfWeek - 1];
    }

    public static String getCurrentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }
}
