/*
 * Formats durations in seconds as clock-style strings and renders millisecond or second timestamps
 * through SimpleDateFormat. getMSFormatTime reuses getFormatTime for an hour or more.
 */
package com.jh.pos.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    public final static String DATE_FORMATE_YMD = "yyyy-MM-dd";
    public final static String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Non-positive input gives an empty string; leading units appear only when non-zero, so 59
     * gives "59", 125 gives "02:05" and 3725 gives "01:02:05".
     */
    public static String getFormatTime(int second) {
        String formatTime = "";
        if (second <= 0)
            return formatTime;
        int sec = second % 60;
        int minute = second / 60;
        if (minute > 0) {
            int hour = minute / 60;
            if (hour > 0) {
                formatTime = String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute % 60, sec);
            } else {
                formatTime = String.format(Locale.getDefault(), "%02d:%02d", minute, sec);
            }
        } else {
            formatTime = String.format(Locale.getDefault(), "%02d", sec);
        }

        return formatTime;
    }

    public static String getMSFormatTime(int second) {
        String formatTime = "";
        // 返回分秒格式
        // 1小时及以上，还是返回原来时间格式
        if (second >= 60 * 60){
            formatTime = getFormatTime(second);
        }else{
            if (second <= 0)
                return formatTime;
            // Below an hour minutes always appear, so 45 gives "00:45" where getFormatTime gives
            // "45".
            int sec = second % 60;
            int minute = second / 60;

            formatTime = String.format(Locale.getDefault(), "%02d:%02d", minute, sec);
        }

        return formatTime;

    }

    /**
     * 解析时间戳（ms）
     */
    @SuppressLint("SimpleDateFormat")
    public static String parseTime(Long time, String formatStr) {
        if (time == null) {
            return null;
        }
        // A new formatter per call uses the device's default time zone and locale; a null
        // timestamp returns null.
        SimpleDateFormat format = new SimpleDateFormat(formatStr);
        return format.format(new Date(time));
    }

    /**
     * 解析时间戳（s）
     */
    @SuppressLint("SimpleDateFormat")
    public static String parseTimeSecond(Long timeSecond, String formatStr) {
        if (timeSecond == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(formatStr);
        // Multiplying by 1000 converts seconds to the milliseconds Date expects.
        return format.format(new Date(timeSecond * 1000));
    }


}
