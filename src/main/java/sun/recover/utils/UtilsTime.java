/*
 * Formats second-based timestamps and durations for display. getStringTime and getTStringTime
 * compare a timestamp with local midnight from getTimeToString to choose a today, yesterday or
 * older format, getVideoTime turns seconds into a clock string, and getSystemTime shifts the
 * current time by OFFTIME.
 */
package sun.recover.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import sun.recover.im.R;
import sun.recover.im.SunApp;

// 时间工具类
public class UtilsTime {
    private final static int TIME = 24 * 60 * 60 * 1000;
    public static final int TWOMINUTE = 2 * 60; // 2分钟 的时长
    public static long OFFTIME = 0;

    /**
     * date is in seconds. With today's midnight at D ms, a value of D/1000 - 3600 lies between D -
     * TIME and D, giving the yesterday label plus "23:00"; anything before D - TIME uses month-day
     * with time, anything from D on only hours and minutes, and zero gives an empty string.
     */
    public static String getStringTime(long date) {
        if (date == 0) {
            return "";
        }
        date = date * 1000;
        long day = getTimeToString();
        if (day > date) {
            if (day - TIME > date) {
                return new SimpleDateFormat("MM-dd HH:mm").format(date);
            }
            return SunApp.sunApp.getResources().getString(R.string.yesterday2) + new SimpleDateFormat("HH:mm").format(date);
        }
        return new SimpleDateFormat("HH:mm").format(date);
    }

    /**
     * Same thresholds, but returns only a day label: "MM-dd", yesterday, or the today string.
     */
    public static String getTStringTime(long date) {
        if (date == 0) {
            return "";
        }
        long day = getTimeToString();
        date = date * 1000;
        if (day > date) {
            if (day - TIME > date) {
                return new SimpleDateFormat("MM-dd").format(date);
            }
            return SunApp.sunApp.getResources().getString(R.string.yesterday2);
        }
        return SunApp.sunApp.getResources().getString(R.string.string_now_day);
    }

    /**
     * Midnight of the current local day in milliseconds, found by formatting today's date and
     * parsing it back with a 00-00-00 time; a parse error yields 0.
     */
    private static long getTimeToString() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String currenttime = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        System.out.println(currenttime);
        currenttime = currenttime + " 00-00-00";
        System.out.println(currenttime);
        String re = "yyyy-MM-dd HH-mm-ss";
        SimpleDateFormat ff = new SimpleDateFormat(re);
        long t2 = 0;
        try {
            t2 = ff.parse(currenttime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return t2;
    }


    /**
     * v is in seconds: 5 gives "00:05", 75 gives m 1 and sec "15", so "01:15", and 3725 gives h 1,
     * m1 2 and sec "05", so "01:02:05".
     */
    public static String getVideoTime(long v) {
        String dateTime = "00:00";
        if (v <= 0) {
            return dateTime;
        }
        if (v < 10) {
            return "00:0" + v;
        }
        if (v < 60) {
            return "00:" + v;
        }
        long m = v / 60;
        long ms = v % 60;
        // 秒数补足两位
        String sec = ms < 10 ? "0" + ms : String.valueOf(ms);
        if (m < 10) {
            if (v < 60 * 60) {
                return "0" + m + ":" + sec;
            } else {
                return "\u6587\u4ef6\u8fc7\u5927";
            }
        }
        if (m < 60) {
            return m + ":" + sec;
        }
        long h = v / 3600;
        long hs = v % 3600;

        long m1 = hs / 60;
        String min = m1 < 10 ? "0" + m1 : String.valueOf(m1);

        if (h < 10) {

            return "0" + h + ":" + min + ":" + sec;
        }
        return h + ":" + min + ":" + sec;
    }


    /**
     * OFFTIME is subtracted in milliseconds before dividing down to seconds.
     */
    public static long getSystemTime(){
        if (OFFTIME > 0) {
            return (System.currentTimeMillis() - OFFTIME) / 1000;
        } else {
            return (System.currentTimeMillis() - OFFTIME) / 1000;
        }
    }


}
