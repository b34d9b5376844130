/*
 * Parses meeting time strings and derives parts and comparisons from them. Every helper builds its
 * own SimpleDateFormat, so calls share no formatter state. Unparseable input goes through getDate.
 * It gives "" from StringFormatDate and false from isBigCurrentTime and isToday, while getMonth
 * and getMonthOfDay report the current date instead.
 */
package sun.recover.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 会议时间工具：时间字符串为 "yyyy-MM-dd HH:mm:ss"
 */
public class DateUtil {
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** 解析时间字符串，格式不对时返回 null */
    public static Date getDate(String time) {
        if (time == null) {
            return null;
        }
        try {
            // A full time string matches this first pattern. A string with only the day part
            // throws here and is retried with yyyy-MM-dd, which gives midnight of that day.
            return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(time);
            } catch (ParseException e1) {
                return null;
            }
        }
    }

    /** 时间字符串按 pattern 重新格式化 */
    public static String StringFormatDate(String time, String pattern) {
        Date date = getDate(time);
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String getCurrentTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /** 月份 1-12 */
    public static int getMonth(String time) {
        // Calendar months start at 0, hence the +1. If the text does not parse, calendar leaves
        // the current time in place, so this returns the current month.
        return calendar(time).get(Calendar.MONTH) + 1;
    }

    /** 几号 */
    public static int getMonthOfDay(String time) {
        return calendar(time).get(Calendar.DAY_OF_MONTH);
    }

    /** 是否晚于现在 */
    public static boolean isBigCurrentTime(String time) {
        Date date = getDate(time);
        return date != null && date.getTime() > System.currentTimeMillis();
    }

    public static boolean isSameDay(Date d1, Date d2) {
        if (d1 == null || d2 == null) {
            return false;
        }
        Calendar c1 = Calendar.getInstance();
        c1.setTime(d1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(d2);
        // Compares the year and the day of year in the device's default time zone, so times on the
        // same calendar day match whatever their hours.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(String time) {
        return isSameDay(getDate(time), new Date());
    }

    /** "yyyy-MM-dd" 加 day 天 */
    public static String plusDay(int day, String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar c = Calendar.getInstance();
        try {
            // If the text does not parse, the calendar keeps the current time and the result is
            // today plus day.
            c.setTime(format.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The calendar rolls over month ends. Adding 1 to the last day of a month gives the 1st of
        // the next month.
        c.add(Calendar.DAY_OF_MONTH, day);
        return format.format(c.getTime());
    }

    private static Calendar calendar(String time) {
        Calendar c = Calendar.getInstance();
        Date date = getDate(time);
        if (date != null) {
            c.setTime(date);
        }
        return c;
    }
}
