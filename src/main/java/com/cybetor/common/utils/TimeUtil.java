package com.cybetor.common.utils;

import android.content.Context;

public class TimeUtil {
    /**
     * Time since the given moment (ms) in words, e.g. "5 minutes ago".
     */
    public static String getFriendTimeOffer(Context context, long timeMillis) {
        return DateUtils.getTimeFormatText(context, timeMillis);
    }
}
