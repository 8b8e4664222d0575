/*
 * Turns a past timestamp in milliseconds into a short relative Chinese label, taking the first
 * bucket the elapsed time falls under.
 */
package com.ixlavik.lingdo.unifylogin.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFomatTools {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** When an account last logged in: "刚刚", "n分钟前", "n小时前", "n天前", else the date. */
    public static String getStringByTime(long time) {
        long ago = System.currentTimeMillis() - time;
        // A timestamp in the future gives a negative gap and so also reads as the first label.
        if (ago < MINUTE) {
            return "刚刚";
        }
        if (ago < HOUR) {
            // Division floors: a gap of 150000 ms shows as 2 minutes.
            return ago / MINUTE + "分钟前";
        }
        if (ago < DAY) {
            return ago / HOUR + "小时前";
        }
        if (ago < 30 * DAY) {
            return ago / DAY + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}
