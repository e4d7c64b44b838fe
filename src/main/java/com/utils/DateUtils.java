/*
 * Formats the current time as a string and counts the whole hours between two such strings, so a
 * saved timestamp can be compared with now.
 */
package com.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具：getCurrentTime 写出的格式由 getDiffHour 解析。
 */
public class DateUtils {
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 当前时间，如 "2019-05-01 08:30:00"
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).format(new Date());
    }

    /**
     * 两个时间相差的整小时数（end - start）；无法解析时按已过很久处理
     */
    public static int getDiffHour(String startTime, String endTime) {
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.CHINA);
        try {
            long diff = format.parse(endTime).getTime() - format.parse(startTime).getTime();
            // Integer division truncates toward zero: a 90-minute gap gives 1, and a negative
            // 90-minute gap gives -1.
            return (int) (diff / (60 * 60 * 1000));
        } catch (ParseException e) {
            e.printStackTrace();
            // MAX_VALUE is larger than any real hour count, so an unparsable time compares as
            // older than any threshold.
            return Integer.MAX_VALUE;
        }
    }

    public static long getTimeInMillis() {
        return System.currentTimeMillis();
    }
}
