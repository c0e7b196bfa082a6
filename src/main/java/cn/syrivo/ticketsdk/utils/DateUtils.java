/*
 * Formats times for display using shared SimpleDateFormat patterns. timeToDateW builds a date, a
 * Chinese weekday and an HH:mm time from a millisecond timestamp string. One timeToDate overload
 * formats a long timestamp with a given pattern, and the other reparses a date string from one
 * pattern into another.
 */
package cn.syrivo.ticketsdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期转化工具类
 */
public class DateUtils {
    private static final SimpleDateFormat format_hh_mm = new SimpleDateFormat("HH:mm");

    public static final SimpleDateFormat FORMAT_YYYY_MM_DD = new SimpleDateFormat("yyyy.MM.dd");
    public static final SimpleDateFormat FORMAT_YYYY_MM_DD2 = new SimpleDateFormat("yyyy年MM月dd日");
    public static final SimpleDateFormat FORMATE_YYYY_HH_DD_HH_MM_SS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat FORMATE_YYYY_HH_DD_HH_MM = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * 根据时间戳转换日期格式
     *
     * @param timeStamp
     *            时间戳
     * @return
     */
    public static String timeToDateW(String timeStamp) {
        StringBuffer sb = new StringBuffer();
        String week = null;
        Calendar mCalendar = Calendar.getInstance();
        // timeStamp must be a decimal count of milliseconds since the epoch. A null or non-numeric
        // string throws NumberFormatException, which is not caught here.
        mCalendar.setTime(new Date(Long.valueOf(timeStamp)));
        int mWay = mCalendar.get(Calendar.DAY_OF_WEEK);
        if (mWay == Calendar.SUNDAY) {
            week = "周日";
        } else if (mWay == Calendar.MONDAY) {
            week = "周一";
        } else if (mWay == Calendar.TUESDAY) {
            week = "周二";
        } else if (mWay == Calendar.WEDNESDAY) {
            week = "周三";
        } else if (mWay == Calendar.THURSDAY) {
            week = "周四";
        } else if (mWay == Calendar.FRIDAY) {
            week = "周五";
        } else if (mWay == Calendar.SATURDAY) {
            week = "周六";
        }
        // 年月日
        sb.append(mCalendar.get(Calendar.YEAR)).append("-");
        // Calendar months count from 0, hence the +1. Year, month and day are not zero-padded, so
        // a single-digit month or day prints as one digit.
        sb.append(mCalendar.get(Calendar.MONTH) + 1).append("-");
        sb.append(mCalendar.get(Calendar.DAY_OF_MONTH)).append(" ");
        sb.append(week).append(" ");

        //时分
        Date date = new Date(Long.valueOf(timeStamp));
        // The time of day comes from the HH:mm pattern, which does pad hours and minutes to two
        // digits.
        sb.append(format_hh_mm.format(date));
        return sb.toString();
    }

    /**
     * long类型时间转化为时间格式
     * @param timeStamp
     * @param format
     * @return
     */
    public static String timeToDate(long timeStamp,SimpleDateFormat format) {
        StringBuffer sb = new StringBuffer();
        Date date = new Date(timeStamp);
        sb.append(format.format(date));
        return sb.toString();
    }

    /**
     * timeStamp
     * @param timeStamp
     * @param inputFormat
     * @param outputFormat
     * @return
     */
    public static String timeToDate(String timeStamp,SimpleDateFormat inputFormat,SimpleDateFormat outputFormat) {
        StringBuffer sb = new StringBuffer();
        try {
            // On a ParseException the stack trace is printed and the empty buffer is returned, so
            // the caller gets an empty string rather than an exception.
            Date date = inputFormat.parse(timeStamp);
            sb.append(outputFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
