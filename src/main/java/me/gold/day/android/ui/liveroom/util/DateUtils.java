/*
 * Thin wrappers over SimpleDateFormat. Each call builds its own formatter in the default locale
 * and time zone, so no formatter is shared between threads.
 */
package me.gold.day.android.ui.liveroom.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting of the live room and the screens that share it.
 */
public class DateUtils {

    /** The date in the given SimpleDateFormat pattern, e.g. "yyyy-MM-dd HH:mm". */
    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /** Milliseconds of a "yyyy-MM-dd HH:mm:ss" time; 0 when it can't be read. */
    public static long toMillis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // An unreadable time, for example one written with slashes, gives 0 (the epoch) after
            // the stack trace is printed.
            return 0L;
        }
    }
}
