package com.zalviria.common.utils;

import java.util.Locale;

/** Remaining time as text, from milliseconds. */
public class CountDownUtil {

    /** "1天02:03:04", or "02:03:04" under a day. */
    public static String getCountDown(long millis) {
        long seconds = Math.max(millis, 0) / 1000;
        long days = seconds / 86400;
        String time = String.format(Locale.US, "%02d:%02d:%02d", seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60);
        return days > 0 ? days + "天" + time : time;
    }

    /** Minutes and seconds, "14:59". */
    public static String getMinCountDown(long millis) {
        long seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
