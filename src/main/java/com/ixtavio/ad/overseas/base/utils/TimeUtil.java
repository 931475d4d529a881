/*
 * Formats epoch-millisecond timestamps as yyyyMMdd-HH:mm:ss.SSS in the default time zone. It
 * accepts either a Long or a numeric string, and any failure yields an empty string.
 */
package com.ixtavio.ad.overseas.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtil {

    public static final String tag = "TimeUtil";

    public static final TimeUtil INSTANCE = new TimeUtil();

    private TimeUtil() {
    }

    /**
     * One formatter instance is shared by all calls.
     */
    private static final SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS", Locale.ENGLISH);

    public static String formatTime(Long time) {
        try {
            // A null time is formatted as the epoch, 0 ms.
            String format = TimeUtil.format.format(new Date(time == null ? 0 : time));
            return format == null ? "" : format;
        } catch (Exception e) {
            return "";
        }
    }

    public static final String longToFormatTime(Long time) {
        return INSTANCE.formatTime(time);
    }

    public static final String longToFormatTime(String timeStr) {
        try {
            // A null or non-numeric string fails to parse and yields "".
            long time = Long.parseLong(timeStr == null ? "" : timeStr);
            return INSTANCE.formatTime(time);
        } catch (Exception e) {
            return "";
        }
    }
}
