/*
 * Formats the current time and given dates with SimpleDateFormat and measures the seconds between
 * two date strings. It also renders second counts as Chinese day, hour, minute and second text or
 * as clock text, and produces a zone-shifted timestamp adjusted by a settable clock offset. Each
 * formatting call builds its own SimpleDateFormat, so no formatter is shared between calls. The
 * only shared state is clockOffset, which setClockOffset writes and correctedTimeMillis reads.
 */
package com.tencent.tesly.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    private static final String TAG = DateUtils.class.getSimpleName();
    private static long lastTimestamp = 0;
    /**
     * The number of milliseconds that correctedTimeMillis subtracts; it stays 0 until
     * setClockOffset is called.
     */
    private static long clockOffset = 0;

    public static String currentDateTime() {
        // Time parts are separated by hyphens, not colons.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
        return sdf.format(new Date());
    }

    public static String formatDate(Date date, String format) {
        if (date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return sdf.format(date);
        }
        // A null date gives null rather than an empty string.
        return null;
    }

    public static String currentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date());
    }

    public static String compactTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(new Date());
    }

    public static String formatNow(String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date());
    }

    public static Long secondsBetween(String smdate, String bdate) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Both strings must match yyyy-MM-dd HH:mm:ss. The result is bdate minus smdate in whole
        // seconds, truncated toward zero and negative when bdate is earlier. A parse failure is
        // printed and yields 0, which cannot be told apart from a zero difference.
        Long between_seconds = 0L;
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(sdf.parse(smdate));
            long time1 = cal.getTimeInMillis();
            cal.setTime(sdf.parse(bdate));
            long time2 = cal.getTimeInMillis();
            long between_sec = (time2 - time1) / 1000;
            between_seconds = Long.parseLong(String.valueOf(between_sec));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return between_seconds;
    }

    public static long secondsBetweenWithFormat(String smdate, String bdate, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Same calculation with a caller-supplied pattern; a parse failure also returns 0.
        long between_seconds = 0;
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(sdf.parse(smdate));
            long time1 = cal.getTimeInMillis();
            cal.setTime(sdf.parse(bdate));
            long time2 = cal.getTimeInMillis();
            long between_sec = (time2 - time1) / 1000;
            between_seconds = between_sec;
            TeslyLog.debugLogAlt(TAG, smdate + " " + time1 + " " + bdate + " " + time2 + " is:" + between_seconds);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return between_seconds;
    }

    /**
     * 秒数转换为简洁易懂的时间格式Ｘ天Ｘ时Ｘ分Ｘ秒
     * @param duration 持续时间 以秒为单位
     * @return 简易时间表示
     */
    public static String formatDurationShort(long duration) {
        // Only the largest non-zero unit and the one after it are shown. For example, 90061
        // seconds (1 day, 1 hour, 1 minute, 1 second) gives 1天1时, 3700 gives 1时1分, 125 gives 2分
        // and 59 gives 59秒.
        long days = duration / (24 * 60 * 60);
        long hours = (duration % (24 * 60 * 60)) / (60 * 60);
        long minuters = (duration % (60 * 60)) / 60;
        long seconds = duration % 60;
        if (days > 0) {
            return days + "天" + hours + "时";
        } else if (hours > 0) {
            return hours + "时" + minuters + "分";
        } else if (minuters > 0) {
            return minuters + "分";
        } else {
            return seconds + "秒";
        }
    }

    /**
     * 秒数转换成对的时间表达方式　格式为Ｘ天Ｘ时Ｘ分Ｘ秒　格式统一为两个字符
     * @param duration 持续时间　以秒为单位
     * @return 标准固定宽度的时间表示
     */
    public static String formatDurationFull(long duration) {
        long days = duration / (24 * 60 * 60);
        long hours = (duration % (24 * 60 * 60)) / (60 * 60);
        long minuters = (duration % (60 * 60)) / 60;
        long seconds = duration % 60;
        // Below one day the fields are zero-padded, so 3725 gives 01时02分05秒 and 45 gives 00分45秒,
        // because the last two branches produce the same format. The day branch is not padded, so
        // 90061 gives 1天1时1分.
        if (days > 0) {
            return days + "天" + hours + "时" + minuters + "分";
        } else if (hours > 0) {
            return String.format("%02d时%02d分%02d秒", hours, minuters, seconds);
        } else if (minuters > 0) {
            return String.format("%02d分%02d秒", minuters, seconds);
        } else {
            return String.format("%02d分%02d秒", minuters, seconds);
        }
    }

    /**
     * 秒数转换成钟表表现方式
     * @param duration 时长，以秒为单位
     * @return 钟表显示
     */
    public static String formatDurationClock(long duration) {
        long days = duration / (24 * 60 * 60);
        long hours = (duration % (24 * 60 * 60)) / (60 * 60);
        long minuters = (duration % (60 * 60)) / 60;
        long seconds = duration % 60;
        if (days > 0) {
            return days + "天" + hours + "时" + minuters + "分";
        } else if (hours > 0) {
            // 3725 gives 1:02:05 with unpadded hours, and 125 gives 02:05; a day or more falls
            // back to the Chinese 天时分 text.
            return String.format("%d:%02d:%02d", hours, minuters, seconds);
        } else if (minuters > 0) {
            return String.format("%02d:%02d", minuters, seconds);
        } else {
            return String.format("%02d:%02d", minuters, seconds);
        }
    }
    public static long nanoTime() {
        return System.nanoTime();
    }

    public static long currentTimeMillis() {
        return new Date().getTime();
    }

    /**
     * Subtracts the zone and daylight-saving offsets from the current epoch time, then subtracts
     * clockOffset. For example, in a UTC+8 zone without DST the result is 28,800,000 ms below
     * System.currentTimeMillis, minus the offset.
     */
    public static long correctedTimeMillis() {
        Calendar cal = Calendar.getInstance();
        int zoneOffset = cal.get(java.util.Calendar.ZONE_OFFSET);
        int dstOffset = cal.get(Calendar.DST_OFFSET);
        cal.add(java.util.Calendar.MILLISECOND, -(zoneOffset + dstOffset));
        return cal.getTimeInMillis() - clockOffset;
    }

    public static String correctedTimestampSeconds() {
        long millis = correctedTimeMillis();
        String millisStr = "" + millis;
        // Keeps the first ten digits of the millisecond value, which for 13-digit values is whole
        // seconds, so 1234567890123 becomes 1234567890; shorter values are returned whole.
        if (millisStr.length() >= 10) {
            millisStr = millisStr.substring(0, 10);
        }
        return millisStr;
    }

    public static void setClockOffset(long offset) {
        clockOffset = offset;
    }
}
