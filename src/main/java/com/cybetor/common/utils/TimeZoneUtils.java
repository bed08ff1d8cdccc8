/*
 * Reads the default time zone's current UTC offset as seconds or as a GMT label.
 */
package com.cybetor.common.utils;

import java.util.TimeZone;

public class TimeZoneUtils {

    public static long getCurrentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    public static long getTimeZoneSeconds() {
        // Truncates the offset to whole hours before converting, so +5:30 gives 18000 s here and
        // GMT5 in the label.
        return 60 * 60 * (TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (1000 * 3600));
    }

    public static long getTimeZoneSecondsWithSpecialMills(long target) {
        return TimeZone.getDefault().getOffset(target) / 1000;
    }

    public static String getTimeZone() {
        return "(GMT" + getGmtTimeZone() + ")";
    }

    public static String getGmtTimeZone() {
        return String.valueOf(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (1000 * 3600));
    }

}
