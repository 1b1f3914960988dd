package com.zalviria.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the backend's date strings. It sends "MMM d, yyyy h:mm:ss a" (US English, e.g.
 * "Mar 5, 2019 12:00:00 AM"); "yyyy-MM-dd HH:mm:ss" and "yyyy-MM-dd" are read too. A value that
 * is none of these gives "" (toDate…) or 0 (toMill).
 */
public class DateUtil {
    private static final String[] INPUTS = {"MMM d, yyyy h:mm:ss a", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    private static Date parse(String date) {
        if (date == null) {
            return null;
        }
        for (String pattern : INPUTS) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(date.trim());
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return null;
    }

    private static String format(String date, String pattern) {
        Date d = parse(date);
        return d == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(d);
    }

    /** 2019.03.05 */
    public static String toDate(String date) {
        return format(date, "yyyy.MM.dd");
    }

    /** 2019-03-05 */
    public static String toDate2(String date) {
        return format(date, "yyyy-MM-dd");
    }

    /** 2019-03-05 14:30 */
    public static String toDate3(String date) {
        return format(date, "yyyy-MM-dd HH:mm");
    }

    /** 03-05 14:30 */
    public static String toDate6(String date) {
        return format(date, "MM-dd HH:mm");
    }

    public static long toMill(String date) {
        Date d = parse(date);
        return d == null ? 0 : d.getTime();
    }

    /** The month as a number, e.g. 201903; the same for every date of a month. */
    public static long getMonth(String date) {
        Date d = parse(date);
        if (d == null) {
            return 0;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c.get(Calendar.YEAR) * 100L + c.get(Calendar.MONTH) + 1;
    }

    /** A month header: "本月" for the current month, else e.g. "2019年03月". */
    public static String isSameMonth(String date) {
        Date d = parse(date);
        if (d == null) {
            return "";
        }
        String month = new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(d);
        return month.equals(new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(new Date())) ? "本月" : month;
    }
}
