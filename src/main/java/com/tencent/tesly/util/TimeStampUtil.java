package com.tencent.tesly.util;

import java.util.Date;

/**
 * Time stamps of the older screens. The formatting itself is done by DateUtils, which the newer
 * screens call directly.
 */
public class TimeStampUtil {

    /**
     * Monotonic nanoseconds, for durations and unique file names.
     */
    public static long getNanoTime() {
        return DateUtils.nanoTime();
    }

    /**
     * Now as "yyyy-MM-dd HH-mm-ss".
     */
    public static String getFormatTimeStamp() {
        return DateUtils.currentDateTime();
    }

    public static String getFormatTimeStamp(Date date, String format) {
        return DateUtils.formatDate(date, format);
    }

    /**
     * Now in the given pattern.
     */
    public static String getTimeStamp(String format) {
        return DateUtils.formatNow(format);
    }

    /**
     * Now as "yyyyMMddHHmmss".
     */
    public static String getTimeStampDefault() {
        return DateUtils.compactTimestamp();
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String getTimeStampOnlyDate() {
        return DateUtils.currentDate();
    }

    /**
     * Seconds from smdate to bdate, both "yyyy-MM-dd HH:mm:ss"; 0 when either does not parse.
     */
    public static long secondsBetween(String smdate, String bdate) {
        return DateUtils.secondsBetween(smdate, bdate);
    }

    public static long secondsBetween(String smdate, String bdate, String format) {
        return DateUtils.secondsBetweenWithFormat(smdate, bdate, format);
    }

    /**
     * A duration in seconds in the short day/hour form, e.g. 90061 gives "1天1时".
     */
    public static String convertSecondToDay(long seconds) {
        return DateUtils.formatDurationShort(seconds);
    }
}
