/*
 * Helpers that turn date-time strings and millisecond values into display text, offset dates, a
 * list of day strings, and a before, within or after status for a 24-hour window. Most entry
 * points parse a string with TimeUtils.string2Millis using a "yyyy-MM-dd HH:mm" pattern, then
 * compare it with System.currentTimeMillis() or read fields from a Calendar. Methods that build
 * localized text take a Context only to look up string resources. getDifferWithSpecialTwoDate
 * passes its result to minutes2Hours.
 */
package com.cybetor.common.utils;

import android.content.Context;

import com.cybetor.common.R;
import com.blankj.utilcode.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtils {

    /**
     * Fixed spans used by getTimeFormatText: a month is always 31 days and a year is 12 such
     * months, which is 372 days.
     */
    private final static long minute = 60 * 1000;// 1分钟
    private final static long hour = 60 * minute;// 1小时
    private final static long day = 24 * hour;// 1天
    private final static long month = 31 * day;// 月
    private final static long year = 12 * month;// 年

    /**
     * Builds one "yyyy-MM-dd" string per day, from the given calendar through the same clock time
     * one year after now. The caller's Calendar is advanced in place, so it ends past that limit.
     * A start later than the limit gives an empty array.
     */
    public static String[] getStringArrayFromRangeDate(Calendar calendar) {
        Calendar todayCal = Calendar.getInstance();
        todayCal.add(Calendar.YEAR, 1); // go to next year
        List<String> dates = new ArrayList<>();
        // The comparison includes the time of day, so the last day is added only if the start's
        // time of day is not later than the current time of day.
        while (calendar.compareTo(todayCal) <= 0) {
            dates.add(new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
            calendar.add(Calendar.DATE, 1); // here the looping happen...
        }
        String[] weekArray = new String[dates.size()];
        return dates.toArray(weekArray);
    }

    /**
     * A negative offset moves the date back. The time of day stays that of the current moment.
     */
    public static Date getCurrentTimeOffsetSpecialDays(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return c.getTime();
    }

    public static String getCurrentTimeOffsetSpecialHour(int offset) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR, offset);
        return dateFormat.format(c.getTime());
    }


    //输入YYYY-MM-DD HH:mm，返回12小时制的时:分和上午/下午
    public static String getHMViaDate(Context context, String itemDate) {
        return getDayStateAndHoursMinutes(context, itemDate, "yyyy-MM-dd HH:mm");
    }

    //返回上午早上下午晚一点9点
    public static String getDayStateAndHoursMinutes(Context context, String itemCreatedDate, String date_format) {
        // A string that does not match date_format is passed to TimeUtils as is; this method does
        // no check of its own.
        long timeL = TimeUtils.string2Millis(itemCreatedDate, new SimpleDateFormat(date_format));


        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeL);

        boolean isMorning = cal.get(Calendar.AM_PM) == Calendar.AM;
        String hourAM = context.getResources().getString(R.string.unit_time_am);
        String hourPM = context.getResources().getString(R.string.unit_time_pm);

        int minute = cal.get(Calendar.MINUTE);
        String minuteStr = minute < 10 ? "0" + minute : "" + minute;

        // Calendar.HOUR runs 0 to 11 with no zero padding, so 15:05 yields "3:05" followed by the
        // pm resource.
        String hour = "" + cal.get(Calendar.HOUR);

        return isMorning ? hour + ":" + minuteStr + hourAM : hour + ":" + minuteStr + hourPM;
    }


    //返回从现在到指定时间的时长（小时和分钟）
    public static String getDifferWithSpecialTwoDate(Context context, String itemCreatedDate) {
        long index1 = System.currentTimeMillis();
        long index2 = TimeUtils.string2Millis(itemCreatedDate, new SimpleDateFormat("yyyy-MM-dd HH:mm"));

        // Minutes from now until the given time, with the remainder dropped. The value is negative
        // when that time is already past.
        long defferenceTime = (index2 - index1) / 1000 / 60;

        return minutes2Hours(context, defferenceTime);
    }


    // 0 less 1 between 2 more than
    public static int isCurrentTimeInRangeForSpecialTimeAnd24hLater(String dateStr) {
        long currentTime = System.currentTimeMillis();

        long itemDateL = TimeUtils.string2Millis(dateStr, new SimpleDateFormat("yyyy-MM-dd HH:mm"));
        Date date = TimeUtils.millis2Date(currentTime);   //判断是否在这两个时间内

        Date startSmsDate = TimeUtils.millis2Date(itemDateL);
        Date endSmsDate = TimeUtils.millis2Date(itemDateL + 24 * 60 * 60 * 1000);

        // Date.compareTo returns -1, 0 or 1. The window includes both ends: 0 means before the
        // start, 1 means from the start through exactly 24 hours later, and 2 means after that.
        if (date.compareTo(startSmsDate) == -1)
            return 0;
        else if (date.compareTo(startSmsDate) > -1 && date.compareTo(endSmsDate) < 1)
            return 1;
        else if (date.compareTo(endSmsDate) == 1)
            return 2;
        else
            return 0;
    }


    public static String getDayOfToday(Context context, String date, String hours) {
        boolean isToday = TimeUtils.isToday(date, new SimpleDateFormat("yyyy-MM-dd"));
        // The hours text is shown alone for today. For any other day the date is put in front of
        // it.
        return isToday ? hours : date + " " + hours;
    }

    public static String getTimeFormatText(Context context, long date) {
        if (date == 0) {
            return null;
        }
        // 区间差
        long diff = System.currentTimeMillis() - date;
        // The checks go from the largest unit down, so only the largest unit that is exceeded is
        // shown. A diff of 3 hours 20 minutes gives "3" plus the hours-ago text. A diff of one
        // minute or less, or a future date, falls through to the right-now text.
        if (diff > year) {
            return diff / year
                    + context.getResources().getString(R.string.time_ago_years);
        }
        if (diff > month) {
            return diff / month
                    + context.getResources().getString(R.string.time_ago_months);
        }
        if (diff > day) {
            return diff / day
                    + context.getResources().getString(R.string.time_ago_days);
        }
        if (diff > hour) {
            return diff / hour
                    + context.getResources().getString(R.string.time_ago_hours);
        }
        if (diff > minute) {
            return diff / minute
                    + context.getResources().getString(R.string.time_ago_minutes);
        }

        return context.getResources().getString(R.string.time_ago_right_now);
    }

    public static String minutes2Hours(Context mContext, long allMinutes) {
        // allMinutes / 60 is long division, so it has already lost the remainder before ceil is
        // applied. For 130: hours = 2, minutes = (130 - 120) % 60 = 10, and the result is "2" +
        // hours text + "10" + minutes text. For 45 it is only "45" + minutes text.
        int hours = (int) Math.ceil(allMinutes / 60);
        int minutes = (int) ((allMinutes - (hours * 60)) % 60);
        if (hours != 0 && minutes == 0)
            return hours + mContext.getResources().getString(R.string.hours);
        else if (hours != 0 && minutes != 0)
            return hours + mContext.getResources().getString(R.string.hours) + allMinutes % 60 + mContext.getResources().getString(R.string.minutes);
        else
            return allMinutes % 60 + mContext.getResources().getString(R.string.minutes);
    }

    public static String[] get12HourSystemArray(Context context) {
        String[] timeTwelveHour = new String[12];
        // Produces "00" through "11", with a zero in front of single digits.
        for (int i = 0; i < 12; i++) {
            timeTwelveHour[i] = (i >= 10 ? String.valueOf(i) : "0" + i);
        }
        return timeTwelveHour;
    }

}
