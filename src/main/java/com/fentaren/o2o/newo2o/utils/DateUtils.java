package com.fentaren.o2o.newo2o.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private static final String YMD = "yyyy-MM-dd";

    public static Date getNextDayOfDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    /**
     * 毫秒时间戳转成 yyyy-MM-dd
     */
    public static String getYmdBytimestamp(long timestamp) {
        return new SimpleDateFormat(YMD, Locale.CHINA).format(new Date(timestamp));
    }

    /**
     * yyyy-MM-dd 是星期几：星期一为1，星期日为7
     */
    public static int dayForWeek(String ymd) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(string2Date(ymd));
        int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return day == 0 ? 7 : day;
    }

    /**
     * yyyy-MM-dd 或毫秒时间戳的字符串转成日期，无法解析时为null
     */
    public static Date string2Date(String s) {
        if (s != null && s.matches("^\\d+$")) {
            return new Date(Long.parseLong(s));
        }
        return TimeUtils.stringToDate(s, YMD);
    }

    public static boolean isSameDay(Date a, Date b) {
        return a != null && b != null && TimeUtils.isSameDay(a.getTime(), b.getTime());
    }
}
