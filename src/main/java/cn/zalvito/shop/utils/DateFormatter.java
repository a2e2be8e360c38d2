/*
 * Turns epoch milliseconds into text in the default locale and time zone, and splits a remaining
 * duration into zero-padded hour, minute and second strings for count-down displays.
 */
package cn.zalvito.shop.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date text and count-down helpers.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static boolean isSameDay(long first, long second) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        // Year plus day-of-year in the default time zone identifies one calendar day, so two times
        // a minute apart across midnight give false.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * A remaining time as {hours, minutes, seconds}, each at least two digits.
     */
    public static String[] splitCountDown(long millis) {
        long totalSeconds = Math.max(0, millis / 1000);
        // Hours are not wrapped at 24: 90,000,000 ms is 90000 s, which gives "25", "00", "00".
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        return new String[]{twoDigits(hours), twoDigits(minutes), twoDigits(seconds)};
    }

    private static String twoDigits(long value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
