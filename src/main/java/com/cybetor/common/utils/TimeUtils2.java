/*
 * Chooses date and time pattern strings by whether the device's first locale is Chinese and
 * whether it uses 24-hour time, formats timestamps with them, and turns second counts into padded
 * clock fields or labelled durations. Every language-dependent getter goes through
 * getLocalIsZhLanguage, so below Android 7.0 they always pick the English pattern. The two
 * String[] helpers fill shared static arrays and return those same arrays, so each call overwrites
 * the previous result.
 */
package com.cybetor.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.format.DateFormat;

import com.cybetor.common.R;
import com.blankj.utilcode.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils2 {




    /**
     * Formats the current time as yyyy-MM-dd in the default locale.
     */
    public static String getTodayString(){
        return TimeUtils.getNowString(new SimpleDateFormat(DATE_FORMAT_YYYY_MM_DD, Locale.getDefault()));
    }

    /**
     * 当前系统语言是否是中文
     * @param context  上下文对象
     * @return : true:中文,false:其他语言(7.0以下版本一律返回false)
     */
    public static boolean getLocalIsZhLanguage(Context context) {
        Configuration config = context.getResources().getConfiguration();
        boolean localIsZhLanguage = false;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //7.0及以上版本
            // Only the first, highest-priority locale is checked, and any Chinese region matches
            // because only the language code is compared.
            localIsZhLanguage = "zh".equalsIgnoreCase(config.getLocales().get(0).getLanguage());
        }

        return localIsZhLanguage;
    }

    /**
     * Returns a pattern rather than a formatted time: the device's 12/24-hour setting picks the
     * time style and the language picks the Chinese or English order, e.g. 24-hour with English
     * gives HH:mm, MMM dd, yyyy.
     */
    public static String getYyyyMmDdHhMmByDevice(Context context){
        String format;

        boolean localIsZhLanguage = getLocalIsZhLanguage(context);
        boolean is24HourFormat = DateFormat.is24HourFormat(context);

        if (is24HourFormat){
            if (localIsZhLanguage) {
                format = TimeUtils2.DATE_FORMAT_ZH_24;
            } else {
                format = TimeUtils2.DATE_FORMAT_EN_24;
            }
        } else {
            if (localIsZhLanguage) {
                format = TimeUtils2.DATE_FORMAT_ZH;
            } else {
                format = TimeUtils2.DATE_FORMAT_EN;
            }
        }
        return format;
    }

    /**
     * Always the 12-hour variant, whatever the device clock setting; getFormat24String is the
     * 24-hour counterpart.
     */
    public static String getFormatString(Context context){
        return getLocalIsZhLanguage(context)? TimeUtils2.DATE_FORMAT_ZH : TimeUtils2.DATE_FORMAT_EN;
    }

    public static String getFormat24String(Context context){
        return getLocalIsZhLanguage(context)? TimeUtils2.DATE_FORMAT_ZH_24 : TimeUtils2.DATE_FORMAT_EN_24;
    }

    public static String getFormatMoonDayString(Context context){
        return getLocalIsZhLanguage(context)? TimeUtils2.DATE_FORMAT_ZH_MOON_DAY : TimeUtils2.DATE_FORMAT_EN_MOON_DAY;
    }

    public static String getFormatYearMonthDayString(Context context){
        return getLocalIsZhLanguage(context)? TimeUtils2.DATE_FORMAT_ZH_YEAR_MOON_DAY : TimeUtils2.DATE_FORMAT_EN_YEAR_MOON_DAY;
    }

    public static String getFormatShortString(Context context){
        return getLocalIsZhLanguage(context)? TimeUtils2.DATE_FORMAT_ZH_SHORT : TimeUtils2.DATE_FORMAT_EN_SHORT;
    }



    public static final String DATE_FORMAT_MM_DD_YYYY         = "MM-dd-yyyy";
    public static final String DATE_FORMAT_YYYY_MM_DD         = "yyyy-MM-dd";
    public static final String DATE_FORMAT_YYYY_MM_DD_HH_MM   = "yyyy-MM-dd HH:mm";
    //通用日期显示格式
    public static final String DATE_FORMAT_COMMON       = "yyyy-MM-dd HH:mm:ss";
    //中文12小时制格式
    public static final String DATE_FORMAT_ZH           = "yyyy年MM月dd日 aa h:mm";
    //中文24格式
    public static final String DATE_FORMAT_ZH_24           = "yyyy年MM月dd日 HH:mm";
    //中文年月日加星期
    public static final String DATE_FORMAT_ZH_YEAR_MOON_DAY = "yyyy年MM月dd日, EEEE";
    //中文月日加星期,不带年
    public static final String DATE_FORMAT_ZH_MOON_DAY = "MM月dd日, EEEE";
    //中文短12小时制格式
    public static final String DATE_FORMAT_ZH_SHORT     = "a h:mm";
    //英文
    public static final String DATE_FORMAT_EN           = "h:mm a, MMM dd, yyyy";
    public static final String DATE_FORMAT_EN_24           = "HH:mm, MMM dd, yyyy";
    //英文星期加年月日
    public static final String DATE_FORMAT_EN_YEAR_MOON_DAY = "EEEE, MMM dd, yyyy";
    //英文星期加月日,不带年
    public static final String DATE_FORMAT_EN_MOON_DAY = "EEEE, MMM dd";
    //英文 短12小时制格式
    public static final String DATE_FORMAT_EN_SHORT     = "h:mm a";

    public static final String DATE_FORMAT_HH_MM = "HH:mm";


    /**
     * 数字 时间转换为 00：00：00
     */
    private static String[] hms = new String[3];
    /**
     * Locks on hms while seconds2Hours refills it, then returns that same shared array, so a
     * caller that keeps the result must copy it before the next call changes it.
     */
    public static String[] sec2HrMin(int sec){
        synchronized (hms) {
            TimeUtils2.seconds2Hours(sec);
            return hms;
        }
    }

    public static void seconds2Hours(int time) {
        // Splits total seconds into hours, minutes and seconds, then zero-pads each to at least
        // two digits: 3725 gives 1 h, 125 / 60 = 2 min and 5 s, stored as 01, 02, 05. Hours are
        // not capped, so 360000 gives 100.
        int hr = time / 3600;
        int min = (time - hr * 3600) % 3600 / 60;
        int sec = (time - hr * 3600 - min * 60) % 60;

        if(hr < 10) {
            hms[0] = "0" + hr;
        } else {
            hms[0] = (hr) + "";
        }

        if(min < 10) {
            hms[1] = "0" + min;
        } else {
            hms[1] = "" + min;
        }

        if(sec < 10) {
            hms[2] = "0" + sec;
        } else {
            hms[2] = "" + sec;
        }
    }


    private static String ms[] = new String[2];
    public static String[] seconds2Minutes(int time) {
        // Minutes are not carried into hours and are not padded; only seconds are. 3725 gives 62
        // and 05.
        int min = time / 60;
        int sec = (time - min * 60) % 60;
        synchronized (ms) {
            ms[0] = "" + min;

            if(sec < 10) {
                ms[1] = "0" + sec;
            } else {
                ms[1] = "" + sec;
            }

            return ms;
        }
    }

    public static String seconds2HoursWithClassicalFormat(long time) {
        // Zero returns early; other input builds HH:mm:ss with the same split as seconds2Hours,
        // e.g. 3725 gives 01:02:05 and 360000 gives 100:00:00.
        if(time == 0) {
            return "00:00:00";
        }
        String result = "";
        long hr = time / 3600;
        long min = (time - hr * 3600) % 3600 / 60;
        long sec = (time - hr * 3600 - min * 60) % 60;
        if(hr == 0) {
            result += "00" + ":";
        } else if(hr < 10) {
            result += "0" + hr + ":";
        } else {
            result += hr + ":";
        }

        if(min == 0) {
            result += "00" + ":";
        } else if(min < 10) {
            result += "0" + min + ":";
        } else {
            result += min + ":";
        }

        if(sec == 0) {
            result += "00";
        } else if(sec < 10) {
            result += "0" + sec;
        } else {
            result += sec + "";
        }

        return result;
    }

    public static String seconds2Hours(Context context, long time, boolean isFullEnglish) {
        // Delegates with isRoundUp set to true, so leftover seconds round the minutes up.
        return seconds2Hours(context, time, true, isFullEnglish);
    }

    /**
     * Builds the duration from the hour, minute and second resource labels, using the full words
     * when isFullEnglish is true and the short ones otherwise. Each part is followed by a space
     * except the seconds part, and zero hours or minutes are left out.
     */
    public static String seconds2Hours(Context context, long time, boolean isRoundUp, boolean isFullEnglish) {
        String result = "";
        long hr = time / 3600;
        long min = (time - hr * 3600) % 3600 / 60;
        long sec = (time - hr * 3600 - min * 60) % 60;
        String hr_ = "";
        if(hr == 0) {
            hr_ = "";
        } else {
            if(isFullEnglish) {
                hr_ = hr + " " + context.getResources().getString(R.string.hours) + " ";
            } else {
                hr_ = hr + " " + context.getResources().getString(R.string.h) + " ";
            }
        }

        String min_ = "";
        if(min == 0) {
            min_ = "";
        } else {
            if(isFullEnglish) {
                min_ = min + " " + context.getResources().getString(R.string.minutes) + " ";
            } else {
                min_ = min + " " + context.getResources().getString(R.string.m) + " ";
            }
        }
        String sec_ = "";
        // Any leftover seconds add one minute and rebuild the minute part, without carrying into
        // hours: 3570 s is 59 min 30 s and yields 60 minutes, while 3725 s yields 1 hour and 3
        // minutes.
        if(isRoundUp) {
            if(sec != 0 && sec <= 60) {
                min += 1;
                if(isFullEnglish) {
                    min_ = min + " " + context.getResources().getString(R.string.minutes) + " ";
                } else {
                    min_ = min + " " + context.getResources().getString(R.string.m) + " ";
                }
            }
        } else {
            if(sec != 0) {
                if(isFullEnglish) {
                    sec_ = sec + " " + context.getResources().getString(R.string.seconds);
                } else {
                    sec_ = sec + " " + context.getResources().getString(R.string.s);
                }
            }
        }

        // Rounding leaves min at one or more whenever seconds remain, so this branch runs only
        // when all three fields are zero, as for time 0. It then returns 0 with the minute or
        // second label rather than an empty string.
        if(hr == 0 && min == 0 && sec == 0) {
            if(isRoundUp) {
                if(isFullEnglish) {
                    return min + " " + context.getResources().getString(R.string.minutes) + " ";
                } else {
                    return min + " " + context.getResources().getString(R.string.m) + " ";
                }
            } else {
                if(isFullEnglish) {
                    return sec + " " + context.getResources().getString(R.string.seconds);
                } else {
                    return sec + " " + context.getResources().getString(R.string.s);
                }
            }
        } else {
            result = hr_ + min_ + sec_;
            return result;
        }
    }


    /**
     * Parses the date in the default time zone, so the result is that day's local midnight in
     * milliseconds.
     */
    public static long getTimeStamp0ClockByDay(String time){
        return TimeUtils.string2Millis(time,new SimpleDateFormat(DATE_FORMAT_YYYY_MM_DD, Locale.getDefault()));
    }

    public static long getTimeStamp0ClockByDay(long timeStamp){
        // Formatting to yyyy-MM-dd drops the time of day, and parsing that string back gives local
        // midnight of the same day; a timestamp at 15:30 local time becomes 00:00 of that date.
        return TimeUtils.string2Millis(TimeUtils.millis2String(timeStamp,
                new SimpleDateFormat(DATE_FORMAT_YYYY_MM_DD, Locale.getDefault())), new SimpleDateFormat(DATE_FORMAT_YYYY_MM_DD, Locale.getDefault()));
    }

    /**
     * 按指定格式格式化时间戳,AM/PM转为小写
     * @param timeInMillis 时间戳(毫秒)
     * @param format 日期格式
     * @return 格式化后的字符串
     */
    public static String format(long timeInMillis, String format) {
        // Only the AM and PM markers are lowercased; markers in other locales pass through
        // unchanged.
        return TimeUtils.millis2String(timeInMillis,new SimpleDateFormat(format, Locale.getDefault())).replace("PM","pm").replace("AM","am");
    }

    public static String format(Date date, String format){
        return new SimpleDateFormat(format, Locale.getDefault()).format(date).replace("PM","pm").replace("AM","am");
    }



}
