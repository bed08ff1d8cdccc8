package com.cybetor.common.utils;

import android.content.Context;

public class NetWorkUtils {
    public static boolean isNetConnected(Context context) {
        return NetUtils.isNetworkAvailable(context);
    }
}
