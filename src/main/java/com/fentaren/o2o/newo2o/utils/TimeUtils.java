/*
 * Converts epoch timestamps into display strings and parses date strings back into milliseconds.
 * Many formatters repeat one hand-written routine. Milliseconds become seconds shifted by a fixed
 * eight hours, and those seconds are split into second, minute, hour and a day count. A year is
 * then found by stepping forward from an estimate, and the month and day are read from a
 * cumulative-days table; each method formats a different subset of these fields. The
 * SimpleDateFormat and Calendar methods use the device's default time zone instead. Apart from
 * three constant patterns, nothing is shared between calls.
 */
package com.fentaren.o2o.newo2o.utils;

import android.text.TextUtils;

import com.fanwe.library.utils.LogUtil;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Holds only static methods and three constant patterns, so nothing carries over from one call to
 * the next.
 */
public class TimeUtils {
    /**
     * 年.月.日 表示配置
     */
    private static final String yearMonthDayPattern = "yyyy.M.d ";
    /**
     * 月.日 时:分 表示配置
     */
    private static final String monthDayTimePattern = "MM.dd HH:mm";
    /**
     * 完整日期显示共有6位（年，月，日，时，分，秒）配置
     */
    private static final String fullDateTimePattern = "yyyy-MM-dd HH:mm:ss";

    /**
     * Returns zero-padded yyyy.MM.dd computed by arithmetic with a fixed UTC+8 offset, without
     * consulting the device time zone, e.g. 1704038400000L gives 2024.01.01; getYearFromTime,
     * getMonthFromTime and getDayFromTime split this string on its dots, so the separators must
     * stay.
     */
    public static String getYearMonthDayHour(long timeStamp) {

        long second, minute, hour, day;
        int year, month;
        timeStamp = timeStamp / 1000 + 8 * 60 * 60;//将毫秒数变为秒数,并加上8小时的时差即可变成系统显示的时间
        second = timeStamp % 60;//秒
        timeStamp = timeStamp / 60;
        minute = timeStamp % 60;
        timeStamp = timeStamp / 60;
        hour = timeStamp % 24;
        // day counts whole days since 1970-01-01 at UTC+8; for 1704038400000L the shifted seconds
        // are 1704067200, which gives day 19723.
        day = timeStamp / 24;
        // No year is longer than 366 days, so day / 366 + 1970 never exceeds the true year and the
        // loop only has to step forward; for day 19723 the estimate is 2023. The cast applies to
        // day before the division.
        year = (int) day / 366 + 1970;
        boolean leap;
        int i;
        while (true) {//减去之前各年的天数，定位到当前年份
            // k is the last full year before the candidate, and the three division terms count
            // leap days from 1970 through k. Each term is offset so it is zero for 1970: 1969/4 is
            // 492, 1969/100 is 19 and 1969/400 is 4.
            int k = year - 1;
            i = year - 1970;
            i = i * 365;
            i += k / 4 - 492;
            i -= k / 100 - 19;
            i += k / 400 - 4;
            // Trace for day 19723 with candidate 2023: the days before 2023 are 19345 + 13 - 1 + 1
            // = 19358, leaving i = 365. That is not below 365, so the year moves to 2024, where i
            // becomes 0.
            i = (int) day - i;//此时i的值为今年已过的天数
            // Gregorian rule: a year divisible by 4 is a leap year, except centuries, which are
            // leap years only when divisible by 400. A day-of-year at or past the year's length
            // means the candidate year is still too early.
            if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
                leap = true;
                if (i < 366) break;
            } else {
                leap = false;
                if (i < 365) break;
            }
            // Each pass recomputes the days before the new candidate from scratch, so the order of
            // candidates does not matter beyond stepping upward.
            year++;
        }
        day = i;
        // Holds the cumulative days before each month, indexed 1 to 12; the loop below never reads
        // index 0. Day-of-year 100 in a common year matches index 4 (90), giving April 100 - 90 +
        // 1 = 11.
        int[] monthDay = {-1, 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        // The leap table differs only from March on, so it is needed only when day-of-year is 59
        // or more; day 59 in a leap year then matches February (31) and becomes the 29th.
        if (day >= 59 && leap) {
            monthDay = new int[]{-1, 0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335};
        }
        // Scans from December downward, so the first month whose start offset is not after day
        // wins; break leaves month at that index.
        for (month = monthDay.length - 1; month >= 1; month--) {
            if (day >= monthDay[month]) {
                day -= monthDay[month];
                day++;//日是从1开始算的啊，每月1号天数为0，表示day是当前是第几天要+1
                break;
            }
        }
        // 未匹配到月份时按1月1日处理
        if (month < 1) {
            // This branch is reached only when day-of-year is negative, as for -172800000 ms,
            // where day is -1; the result is then 1970.01.01.
            month = 1;
            day = 1;
        }

        // %04d pads the year to four digits and %02d pads month and day, e.g. 1970.01.01 for 0.
        return String.format("%04d", year) + "." +
                String.format("%02d", month) + "." +
                String.format("%02d", day);
    }

    /**
     * Uses the same calculation as getYearMonthDayHour but joins the fields with hyphens, e.g.
     * 2024-01-01 for 1704038400000L.
     */
    public static String getYearMonthDayHour2(long timeStamp) {

        long second, minute, hour, day;
        int year, month;
        timeStamp = timeStamp / 1000 + 8 * 60 * 60;//将毫秒数变为秒数,并加上8小时的时差即可变成系统显示的时间
        second = timeStamp % 60;//秒
        timeStamp = timeStamp / 60;
        minute = timeStamp % 60;
        timeStamp = timeStamp / 60;
        hour = timeStamp % 24;
        day = timeStamp / 24;
        year = (int) day / 366 + 1970;
        boolean leap;
        int i;
        while (true) {//减去之前各年的天数，定位到当前年份
            int k = year - 1;
            i = year - 1970;
            i = i * 365;
            i += k / 4 - 492;
            i -= k / 100 - 19;
            i += k / 400 - 4;
            i = (int) day - i;//此时i的值为今年已过的天数
            if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
                leap = true;
                if (i < 366) break;
            } else {
                leap = false;
                if (i < 365) break;
            }
            year++;
        }
        day = i;
        int[] monthDay = {-1, 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        if (day >= 59 && leap) {
            monthDay = new int[]{-1, 0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335};
        }
        for (month = monthDay.length - 1; month >= 1; month--) {
            if (day >= monthDay[month]) {
                day -= monthDay[month];
                day++;//日是从1开始算的啊，每月1号天数为0，表示day是当前是第几天要+1
                break;
            }
        }
        // 未匹配到月份时按1月1日处理
        if (month < 1) {
            month = 1;
            day = 1;
        }

        return String.format("%04d", year) + "-" +
                String.format("%02d", month) + "-" +
                String.format("%02d", day);
    }

    /**
     * Runs the full date calculation but returns only the UTC+8 clock time as HH:mm:ss, e.g.
     * 08:00:00 for 0.
     */
    public static String getYearMonthDayHour3(long timeStamp) {

        int second, minute, hour, day;
        int year, month;
        timeStamp = timeStamp / 1000 + 8 * 60 * 60;//将毫秒数变为秒数,并加上8小时的时差即可变成系统显示的时间
        // Each remainder is below 60, 60 or 24 for non-negative input before the int cast, so the
        // cast loses nothing there.
        second = (int) (timeStamp % 60);//秒
        timeStamp = timeStamp / 60;
        minute = (int) (timeStamp % 60);
        timeStamp = timeStamp / 60;
        hour = (int) (timeStamp % 24);
        day = (int) (timeStamp / 24);
        year = day / 366 + 1970;
        boolean leap;
        int i;
        while (true) {//减去之前各年的天数，定位到当前年份
            int k = year - 1;
            i = year - 1970;
            i = i * 365;
            i += k / 4 - 492;
            i -= k / 100 - 19;
            i += k / 400 - 4;
            i = day - i;//此时i的值为今年已过的天数
            if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
                leap = true;
                if (i < 366) break;
            } else {
                leap = false;
                if (i < 365) break;
            }
            year++;
        }
        day = i;
        int[] monthDay = {-1, 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        if (day >= 59 && leap) {
            monthDay = new int[]{-1, 0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335};
        }
        for (month = monthDay.length - 1; month >= 1; month--) {
            if (day >= monthDay[month]) {
                day -= monthDay[month];
                day++;//日是从1开始算的啊，每月1号天数为0，表示day是当前是第几天要+1
                break;
            }
        }

        // Only hour, minute and second feed this string, so the year and month steps above do not
        // change it.
        return
                String.format("%02d", hour) + ":" +
                        String.format("%02d", minute) + ":" +
                        String.format("%02d", second);
    }

    /**
     * Returns a Chinese-style full stamp yyyy年MM月dd日 HH:mm:ss, e.g. 2024年01月01日 00:00:00 for
     * 1704038400000L.
     */
    public static String getYearMonthDayHour4(long timeStamp) {

        int second, minute, hour, day;
        int year, month;
        timeStamp = timeStamp / 1000 + 8 * 60 * 60;//将毫秒数变为秒数,并加上8小时的时差即可变成系统显示的时间
        second = (int) (timeStamp % 60);//秒
        timeStamp = timeStamp / 60;
        minute = (int) (timeStamp % 60);
        timeStamp = timeStamp / 60;
        hour = (int) (timeStamp % 24);
        day = (int) (timeStamp / 24);
        year = day / 366 + 1970;
        boolean leap;
        int i;
        while (true) {//减去之前各年的天数，定位到当前年份
            int k = year - 1;
            i = year - 1970;
            i = i * 365;
            i += k / 4 - 492;
            i -= k / 100 - 19;
            i += k / 400 - 4;
            i = day - i;//此时i的值为今年已过的天数
            if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
                leap = true;
                if (i < 366) break;
            } else {
                leap = false;
                if (i < 365) break;
            }
            year++;
        }
        day = i;
        int[] monthDay = {-1, 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        if (day >= 59 && leap) {
            monthDay = new int[]{-1, 0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335};
        }
        for (month = monthDay.length - 1; month >= 1; month--) {
            if (day >= monthDay[month]) {
                day -= monthDay[month];
                day++;//日是从1开始算的啊，每月1号天数为0，表示day是当前是第几天要+1
                break;
            }
        }
        // 未匹配到月份时按1月1日处理
        if (month < 1) {
            month = 1;
            day = 1;
        }

        return String.format("%04d", year) + "年" +
                String.format("%02d", month) + "月" +
                String.format("%02d", day) + "日 " +
                String.format("%02d", hour) + ":" +
                String.format("%02d", minute) + ":" +
                String.format("%02d", second);
    }

    //获取格式化时间
    public static String getFormatTime(long timeStamp, String dateLink, String timeLin) {

        // dateLink goes between year, month and day, and timeLin between hour, minute and second,
        // with two spaces before the time; getFormatTime(0, "/", ":") gives 1970/01/01  08:00:00.
        int second, minute, hour, day;
        int year, month;
        timeStamp = timeStamp / 1000 + 8 * 60 * 60;//将毫秒数变为秒数,并加上8小时的时差即可变成系统显示的时间
        second = (int) (timeStamp % 60);//秒
        timeStamp = timeStamp / 60;
        minute = (int) (timeStamp % 60);
        timeStamp = timeStamp / 60;
        hour = (int) (timeStamp % 24);
        day = (int) (timeStamp / 24);
        year = day / 366 + 1970;
        boolean leap;
        int i;
        while (true) {//减去之前各年的天数，定位到当前年份
            int k = year - 1;
            i = year - 1970;
            i = i * 365;
            i += k / 4 - 492;
            i -= k / 100 - 19;
            i += k / 400 - 4;
            i = (int) day - i;//此时i的值为今年已过的天数
            if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
                leap = true;
                if (i < 366) break;
            } else {
                leap = false;
                if (i < 365) break;
            }
            year++;
        }
        day = i;
        int[] monthDay = {-1, 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        if (day >= 59 && leap) {
            monthDay = new int[]{-1, 0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335};
        }
        for (month = monthDay.length - 1; month >= 1; month--) {
            if (day >= monthDay[month]) {
                day -= monthDay[month];
                day++;//日是从1开始算的啊，每月1号天数为0，表示day是当前是第几天要+1
                break;
            }
        }
        // 未匹配到月份时按1月1日处理
        if (month < 1) {
            month = 1;
            day = 1;
        }

        return String.format("%04d", year) + dateLink +
                String.format("%02d", month) + dateLink +
                String.format("%02d", day) + "  " +
                String.format("%02d", hour) + timeLin +
                String.format("%02d", minute) + timeLin +
                String.format("%02d", second);
    }


    /**
     * Each getter reruns the whole conversion and splits with a regular expression, so the dot
     * must be escaped; the parts come back zero-padded, e.g. 2024, 01 and 01.
     */
    public static String getYearFromTime(long timeStamp) {
        return getYearMonthDayHour(timeStamp).split("\\.")[0];
    }

    /**
     * The formatted string always has exactly three dot-separated parts, so index 1 is the month.
     */
    public static String getMonthFromTime(long timeStamp) {
        return getYearMonthDayHour(timeStamp).split("\\.")[1];
    }

    public static String getDayFromTime(long timeStamp) {
        return getYearMonthDayHour(timeStamp).split("\\.")[2];
    }

    /**
     * Returns the date only, in Chinese form yyyy年MM月dd日, e.g. 1970年01月01日 for 0.
     */
    public static String getYearMonthDay(long timeStamp) {

        long second, minute, hour, day;
        int year, month;
        timeStamp = timeStamp / 1000 + 8 * 60 * 60;//将毫秒数变为秒数,并加上8小时的时差即可变成系统显示的时间
        second = timeStamp % 60;//秒
        timeStamp = timeStamp / 60;
        minute = timeStamp % 60;
        timeStamp = timeStamp / 60;
        hour = timeStamp % 24;
        day = timeStamp / 24;
        year = (int) day / 366 + 1970;
        boolean leap;
        int i;
        while (true) {//减去之前各年的天数，定位到当前年份
            int k = year - 1;
            i = year - 1970;
            i = i * 365;
            i += k / 4 - 492;
            i -= k / 100 - 19;
            i += k / 400 - 4;
            i = (int) day - i;//此时i的值为今年已过的天数
            if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
                leap = true;
                if (i < 366) break;
            } else {
                leap = false;
                if (i < 365) break;
            }
            year++;
        }
        day = i;
        int[] monthDay = {-1, 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        if (day >= 59 && leap) {
            monthDay = new int[]{-1, 0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335};
        }
        for (month = monthDay.length - 1; month >= 1; month--) {
            if (day >= monthDay[month]) {
                day -= monthDay[month];
                day++;//日是从1开始算的啊，每月1号天数为0，表示day是当前是第几天要+1
                break;
            }
        }
        // 未匹配到月份时按1月1日处理
        if (month < 1) {
            month = 1;
            day = 1;
        }

        return String.format("%04d", year) + "年" +
                String.format("%02d", month) + "月" +
                String.format("%02d", day) + "日";
    }

    /**
     * Month and day are unpadded while hour and minute are padded, with two spaces before the
     * time, e.g. 1月1日  08:00 for 0.
     */
    public static String getYearMonthDayHourMinute(long timeStamp) {

        int minute, hour, day, month;

        timeStamp = timeStamp / 1000 + 8 * 60 * 60;//将毫秒数变为秒数,并加上8小时的时差即可变成系统显示的时间
        long second = timeStamp % 60;//秒
        timeStamp = timeStamp / 60;
        minute = (int) (timeStamp % 60);
        String _minute = String.format("%02d", minute);//分钟
        timeStamp = timeStamp / 60;
        hour = (int) (timeStamp % 24);
        String _hour = String.format("%02d", hour);//小时
        day = (int) (timeStamp / 24);
        int year;
        year = day / 366 + 1970;
        boolean leap;
        int i;
        while (true) {//减去之前各年的天数，定位到当前年份
            int k = year - 1;
            i = year - 1970;
            i = i * 365;
            i += k / 4 - 492;
            i -= k / 100 - 19;
            i += k / 400 - 4;
            i = day - i;//此时i的值为今年已过的天数
            if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
                leap = true;
                if (i < 366) break;
            } else {
                leap = false;
                if (i < 365) break;
            }
            year++;
        }
        day = i;
        int[] monthDay = {-1, 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        if (day >= 59 && leap) {
            monthDay = new int[]{-1, 0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335};
        }
        for (month = monthDay.length - 1; month >= 1; month--) {
            if (day >= monthDay[month]) {
                day -= monthDay[month];
                day++;//日是从1开始算的啊，每月1号天数为0，表示day是当前是第几天要+1
                break;
            }
        }
        // 未匹配到月份时按1月1日处理
        if (month < 1) {
            month = 1;
            day = 1;
        }

        return month + "月" +
                day + "日  " +
                _hour + ":" + _minute;
    }

    /**
     * Returns the full date plus hour and minute, with year, month and day unpadded, e.g. 1970-1-1
     * 08:00 for 0.
     */
    public static String getHourMinute(long timeStamp) {

        int minute, hour, day, month;

        timeStamp = timeStamp / 1000 + 8 * 60 * 60;//将毫秒数变为秒数,并加上8小时的时差即可变成系统显示的时间
        long second = timeStamp % 60;//秒
        timeStamp = timeStamp / 60;
        minute = (int) (timeStamp % 60);
        String _minute = String.format("%02d", minute);//分钟
        timeStamp = timeStamp / 60;
        hour = (int) (timeStamp % 24);
        String _hour = String.format("%02d", hour);//小时
        day = (int) (timeStamp / 24);
        int year;
        year = day / 366 + 1970;
        boolean leap;
        int i;
        while (true) {//减去之前各年的天数，定位到当前年份
            int k = year - 1;
            i = year - 1970;
            i = i * 365;
            i += k / 4 - 492;
            i -= k / 100 - 19;
            i += k / 400 - 4;
            i = day - i;//此时i的值为今年已过的天数
            if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
                leap = true;
                if (i < 366) break;
            } else {
                leap = false;
                if (i < 365) break;
            }
            year++;
        }
        day = i;
        int[] monthDay = {-1, 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        if (day >= 59 && leap) {
            monthDay = new int[]{-1, 0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335};
        }
        for (month = monthDay.length - 1; month >= 1; month--) {
            if (day >= monthDay[month]) {
                day -= monthDay[month];
                day++;//日是从1开始算的啊，每月1号天数为0，表示day是当前是第几天要+1
                break;
            }
        }
        // 未匹配到月份时按1月1日处理
        if (month < 1) {
            month = 1;
            day = 1;
        }

        return year + "-" +
                month + "-" +
                day + "  " +
                _hour + ":" + _minute;
    }


    /**
     * Returns zero-padded yyyy-MM-dd  HH:mm:ss with two spaces between date and time, e.g.
     * 1970-01-01  08:00:00 for 0.
     */
    public static String getHourMinuteSecond(long timeStamp) {

        int second, minute, hour, day;
        int year, month;
        String _minute, _hour;
        timeStamp = timeStamp / 1000 + 8 * 60 * 60;//将毫秒数变为秒数,并加上8小时的时差即可变成系统显示的时间
        second = (int) (timeStamp % 60);//秒
        timeStamp = timeStamp / 60;
        minute = (int) (timeStamp % 60);
        _minute = String.format("%02d", minute);
        timeStamp = timeStamp / 60;
        hour = (int) (timeStamp % 24);
        _hour = String.format("%02d", hour);
        day = (int) (timeStamp / 24);
        year = day / 366 + 1970;
        boolean leap;
        int i;
        while (true) {//减去之前各年的天数，定位到当前年份
            int k = year - 1;
            i = year - 1970;
            i = i * 365;
            i += k / 4 - 492;
            i -= k / 100 - 19;
            i += k / 400 - 4;
            i = day - i;//此时i的值为今年已过的天数
            if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
                leap = true;
                if (i < 366) break;
            } else {
                leap = false;
                if (i < 365) break;
            }
            year++;
        }
        day = i;
        int[] monthDay = {-1, 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        if (day >= 59 && leap) {
            monthDay = new int[]{-1, 0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335};
        }
        for (month = monthDay.length - 1; month >= 1; month--) {
            if (day >= monthDay[month]) {
                day -= monthDay[month];
                day++;//日是从1开始算的啊，每月1号天数为0，表示day是当前是第几天要+1
                break;
            }
        }
        // 未匹配到月份时按1月1日处理
        if (month < 1) {
            month = 1;
            day = 1;
        }

        return String.format("%04d", year) + "-" +
                String.format("%02d", month) + "-" +
                String.format("%02d", day) + "  " +
                String.format("%02d", hour) + ":" +
                String.format("%02d", minute) + ":" +
                String.format("%02d", second);
    }

    /**
     * Concatenates all six padded fields without separators, giving fourteen digits for four-digit
     * years, e.g. 19700101080000 for 0.
     */
    public static String getYearMonthDayHourMinuteSecond(long timeStamp) {

        int second, minute, hour, day;
        int year, month;
        String _second, _minute, _hour;
        timeStamp = timeStamp / 1000 + 8 * 60 * 60;//将毫秒数变为秒数,并加上8小时的时差即可变成系统显示的时间
        second = (int) (timeStamp % 60);//秒
        _second = String.format("%02d", second);
        timeStamp = timeStamp / 60;
        minute = (int) (timeStamp % 60);
        _minute = String.format("%02d", minute);
        timeStamp = timeStamp / 60;
        hour = (int) (timeStamp % 24);
        _hour = String.format("%02d", hour);
        day = (int) (timeStamp / 24);
        year = day / 366 + 1970;
        boolean leap;
        int i;
        while (true) {//减去之前各年的天数，定位到当前年份
            int k = year - 1;
            i = year - 1970;
            i = i * 365;
            i += k / 4 - 492;
            i -= k / 100 - 19;
            i += k / 400 - 4;
            i = day - i;//此时i的值为今年已过的天数
            if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
                leap = true;
                if (i < 366) break;
            } else {
                leap = false;
                if (i < 365) break;
            }
            year++;
        }
        day = i;
        int[] monthDay = {-1, 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        if (day >= 59 && leap) {
            monthDay = new int[]{-1, 0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335};
        }
        for (month = monthDay.length - 1; month >= 1; month--) {
            if (day >= monthDay[month]) {
                day -= monthDay[month];
                day++;//日是从1开始算的啊，每月1号天数为0，表示day是当前是第几天要+1
                break;
            }
        }
        // 未匹配到月份时按1月1日处理
        if (month < 1) {
            month = 1;
            day = 1;
        }

        return String.format("%04d", year) + String.format("%02d", month)
                + String.format("%02d", day) + String.format("%02d", hour)
                + String.format("%02d", minute) + String.format("%02d", second);
    }

    /**
     * Gives the current epoch time in whole seconds as a decimal string. That is the unit the
     * String overloads of dateFormat and dateFormatter, and both getHourFromTimeString overloads,
     * expect.
     */
    public static String timestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }


    /**
     * 是否是同一天
     *
     * @param start 开始时间戳
     * @param end   结束时间戳
     * @return
     */
    public static boolean isSameDay(long start, long end) {
        // Both calendars use the device's default time zone, unlike the fixed +8 hour arithmetic
        // above; start and end are milliseconds.
        Calendar calendarStart = Calendar.getInstance(Locale.CHINA);
        calendarStart.setTimeInMillis(start);

        int yearStart = calendarStart.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1; both sides get the same shift, so it does
        // not change the comparison.
        int monthStart = calendarStart.get(Calendar.MONTH) + 1;
        int dayStart = calendarStart.get(Calendar.DAY_OF_MONTH);
        LogUtil.d("TimeUtils" + "start:" + yearStart + "-" + monthStart + "-" + dayStart);

        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTimeInMillis(end);

        int yearEnd = calendarEnd.get(Calendar.YEAR);
        int monthEnd = calendarEnd.get(Calendar.MONTH) + 1;
        int dayEnd = calendarEnd.get(Calendar.DAY_OF_MONTH);
        LogUtil.d("TimeUtils" + "end:" + yearEnd + "-" + monthEnd + "-" + dayEnd);

        // Year, month and day must all match, so two instants a minute apart across local midnight
        // compare as different days.
        return yearEnd == yearStart
                && monthEnd == monthStart
                && dayEnd == dayStart;
    }


    /**
     * 时间日期格式化到年月日。
     *
     * @param date Date
     * @return String
     */
    public static String dateFormat(Date date) {
        // A new SimpleDateFormat is built on each call, so no formatter instance is shared across
        // threads; it formats in the device time zone, e.g. 2024.1.1 followed by a space.
        SimpleDateFormat sdf = new SimpleDateFormat(yearMonthDayPattern, Locale.CHINA);
        return sdf.format(date);
    }

    /**
     * 时间日期格式化到年月日。
     *
     * @param timeStamp String
     * @return String
     */
    public static String dateFormat(String timeStamp) {
        try {
            // The string holds epoch seconds. A non-numeric or null value makes Long.valueOf throw
            // NumberFormatException, which the catch turns into an empty string.
            Long ts = Long.valueOf(timeStamp);
            ts *= 1000;
            Date date = new Date(ts);
            SimpleDateFormat sdf = new SimpleDateFormat(yearMonthDayPattern, Locale.CHINA);
            return sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 时间日期格式化到年月日。
     *
     * @param date Date
     * @return String
     */
    public static String dateFormatter(Date date) {

        // Uses the same pattern and locale as dateFormat(Date), so both return identical text.
        SimpleDateFormat sdf = new SimpleDateFormat(yearMonthDayPattern, Locale.CHINA);
        return sdf.format(date);
    }

    /**
     * 时间日期格式化到年月日。
     *
     * @param timeStamp String
     * @return String
     */
    public static String dateFormatter(String timeStamp) {
        // Handles the seconds string the same way as dateFormat(String);
        // getHourFromTimeString(String, String) uses this overload for its same-day prefix.
        try {
            Long ts = Long.valueOf(timeStamp);
            ts *= 1000;
            Date date = new Date(ts);
            SimpleDateFormat sdf = new SimpleDateFormat(yearMonthDayPattern, Locale.CHINA);
            return sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 时间格式化为小时。
     *
     * @param start String
     * @param end   String
     * @return String
     */
    public static String getHourFromTimeString(String start, String end) {
        // TextUtils.isEmpty is true for both null and the empty string, so either input returns an
        // empty result right away.
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            return "";
        }
        try {
            // Both inputs are epoch seconds and are scaled to milliseconds for isSameDay and Date.
            // The original strings go to dateFormatter and dateFormat, which do their own scaling.
            Long startLong = Long.valueOf(start);
            Long endLong = Long.valueOf(end);
            startLong *= 1000;
            endLong *= 1000;
            String dateStr = "";

            if (isSameDay(startLong, endLong)) {
                String date = dateFormatter(start);
                SimpleDateFormat sdf = new SimpleDateFormat(monthDayTimePattern, Locale.CHINA);
                String startDate = sdf.format(new Date(startLong));
                String endDate = sdf.format(new Date(endLong));
                // MM.dd HH:mm always yields eleven characters, so the last five are HH:mm. A start
                // of 08:00 and an end of 10:30 on the same day give 2024.1.1 08:00-10:30, with the
                // space coming from yearMonthDayPattern.
                startDate = startDate.substring(startDate.length() - 5, startDate.length());
                endDate = endDate.substring(endDate.length() - 5, endDate.length());
                dateStr = date + startDate + "-" + endDate;
            } else {
                // Different days show two dates and no times, each still ending in the pattern's
                // trailing space, e.g. 2024.1.1 -2024.1.2 plus a final space.
                dateStr = dateFormat(start) + "-" + dateFormat(end);
            }
            return dateStr;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 时间格式化为小时。
     *
     * @param start long
     * @param end   long
     * @return String
     */
    public static String getHourFromTimeString(long start, long end) {
        // 0 counts as missing, so a timestamp of exactly the epoch also returns an empty string.
        if (start == 0 || end == 0) {
            return "";
        }
        try {
            // The inputs are seconds; after this scaling, start and end are milliseconds for Date
            // and isSameDay.
            start *= 1000;
            end *= 1000;
            String dateStr = "";

            Date dateStart = new Date(start);
            Date dateEnd = new Date(end);

            if (isSameDay(start, end)) {
                String date = dateFormatter(dateStart);
                SimpleDateFormat sdf = new SimpleDateFormat(monthDayTimePattern, Locale.CHINA);
                String startDate = sdf.format(dateStart);
                String endDate = sdf.format(dateEnd);
                // Keeps the last five characters, HH:mm, as in the String overload.
                startDate = startDate.substring(startDate.length() - 5, startDate.length());
                endDate = endDate.substring(endDate.length() - 5, endDate.length());
                dateStr = date + startDate + "-" + endDate;
            } else {
                dateStr = dateFormat(dateStart) + "-" + dateFormat(dateEnd);
            }
            return dateStr;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Parses a yyyy-MM-dd HH:mm:ss string in the device time zone, then reads hour and minute back
     * with the fixed +8 hour arithmetic and returns HH:mm; on a device set to UTC+8, 2024-01-01
     * 09:30:00 comes back as 09:30.
     */
    public static String getHourMin(String timeStamp) {
        //字符串转long
        long ts = stringToLong(timeStamp, fullDateTimePattern);


        long second, minute, hour, day;
        int year, month;
        // A string that fails to parse leaves ts at 0 here, which comes out as 08:00.
        ts = ts / 1000 + 8 * 60 * 60;//将毫秒数变为秒数,并加上8小时的时差即可变成系统显示的时间
        second = ts % 60;//秒
        ts = ts / 60;
        minute = ts % 60;
        String _minute = String.format("%02d", minute);
        ts = ts / 60;
        hour = ts % 24;
        String _hour = String.format("%02d", hour);
        day = ts / 24;
        year = (int) day / 366 + 1970;
        boolean leap;
        int i;
        while (true) {//减去之前各年的天数，定位到当前年份
            int k = year - 1;
            i = year - 1970;
            i = i * 365;
            i += k / 4 - 492;
            i -= k / 100 - 19;
            i += k / 400 - 4;
            i = (int) day - i;//此时i的值为今年已过的天数
            if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
                leap = true;
                if (i < 366) break;
            } else {
                leap = false;
                if (i < 365) break;
            }
            year++;
        }
        day = i;
        int[] monthDay = {-1, 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        if (day >= 59 && leap) {
            monthDay = new int[]{-1, 0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335};
        }
        for (month = monthDay.length - 1; month >= 1; month--) {
            if (day >= monthDay[month]) {
                day -= monthDay[month];
                day++;//日是从1开始算的啊，每月1号天数为0，表示day是当前是第几天要+1
                break;
            }
        }

        return _hour + ":" + _minute;
    }

    /**
     * Parses the same way as getHourMin but returns zero-padded month and day as MM-dd, e.g. 01-01
     * for 2024-01-01 09:30:00 on a UTC+8 device; unparseable input gives 01-01 from 1970.
     */
    public static String getMonDay(String timeStamp) {
        //字符串转long
        long ts = stringToLong(timeStamp, fullDateTimePattern);


        long second, minute, hour, day;
        int year, month;
        ts = ts / 1000 + 8 * 60 * 60;//将毫秒数变为秒数,并加上8小时的时差即可变成系统显示的时间
        second = ts % 60;//秒
        ts = ts / 60;
        minute = ts % 60;
        String _minute = String.format("%02d", minute);
        ts = ts / 60;
        hour = ts % 24;
        String _hour = String.format("%02d", hour);
        day = ts / 24;
        year = (int) day / 366 + 1970;
        boolean leap;
        int i;
        while (true) {//减去之前各年的天数，定位到当前年份
            int k = year - 1;
            i = year - 1970;
            i = i * 365;
            i += k / 4 - 492;
            i -= k / 100 - 19;
            i += k / 400 - 4;
            i = (int) day - i;//此时i的值为今年已过的天数
            if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
                leap = true;
                if (i < 366) break;
            } else {
                leap = false;
                if (i < 365) break;
            }
            year++;
        }
        day = i;
        int[] monthDay = {-1, 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        if (day >= 59 && leap) {
            monthDay = new int[]{-1, 0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335};
        }
        for (month = monthDay.length - 1; month >= 1; month--) {
            if (day >= monthDay[month]) {
                day -= monthDay[month];
                day++;//日是从1开始算的啊，每月1号天数为0，表示day是当前是第几天要+1
                break;
            }
        }
        // 未匹配到月份时按1月1日处理
        if (month < 1) {
            month = 1;
            day = 1;
        }

        return
                String.format("%02d", month) + "-" +
                        String.format("%02d", day);
    }


    /**
     * 将字符串转为Date
     * 例如，将 yyyy-MM-dd HH:mm:ss 格式的字符串转为Date，则使用stringToDate("2009-08-10 16:01:03","yyyy-MM-dd HH:mm:ss")
     *
     * @param time
     * @param regex
     * @return 解析失败时返回null
     */
    public static Date stringToDate(String time, String regex) {
        // The regex parameter is a SimpleDateFormat pattern, not a regular expression; the
        // formatter uses the default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(regex);
        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            // Only ParseException is caught here; the stack trace is printed and date stays null.
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 将日期转为毫秒时间戳
     */
    public static long dateToLong(Date date) {
        // A null date throws NullPointerException here, so stringToLong checks for null before
        // calling.
        return date.getTime();
    }

    /**
     * 将字符串转为long
     */
    public static long stringToLong(String time, String regex) {
        Date date = stringToDate(time, regex);
        if (date == null) {
            // 0 doubles as the failure value, so a failure cannot be told apart from a string that
            // parses to the epoch instant itself.
            return 0;
        } else {
            long millis = dateToLong(date);
            return millis;
        }
    }


    /**
     * Splits a duration in milliseconds into days, hours, minutes and seconds by successive
     * subtraction, e.g. 90061000 gives 01天01:01:01; leftover milliseconds do not appear in the
     * output.
     */
    public static String formatTime(Long ms) {
        Integer ss = 1000;
        Integer mi = ss * 60;
        Integer hh = mi * 60;
        // dd is 86400000, which still fits in an Integer; products with the Long fields below are
        // computed as long after unboxing.
        Integer dd = hh * 24;

        Long day = ms / dd;
        Long hour = (ms - day * dd) / hh;
        Long minute = (ms - day * dd - hour * hh) / mi;
        Long second = (ms - day * dd - hour * hh - minute * mi) / ss;
        Long milliSecond = ms - day * dd - hour * hh - minute * mi - second * ss;

        StringBuffer sb = new StringBuffer();
        // This local variable shares the class's name. After new, the name is read as the type,
        // and inside the parentheses it is this variable holding the pattern 00.
        String DecimalFormat = "00";
        // The pattern 00 sets a minimum of two integer digits and no maximum, so 5 prints as 05
        // and 123 days print in full as 123.
        sb.append(new DecimalFormat(DecimalFormat).format(day) + "天");
        sb.append(new DecimalFormat(DecimalFormat).format(hour) + ":");
        sb.append(new DecimalFormat(DecimalFormat).format(minute) + ":");
        sb.append(new DecimalFormat(DecimalFormat).format(second));
        return sb.toString();
    }

}
