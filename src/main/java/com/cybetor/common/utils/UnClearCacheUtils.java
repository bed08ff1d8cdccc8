/*
 * Stores and reads single string and boolean values in the private SharedPreferences file yhyy.
 * Each write is synchronous through commit(), and a missing key reads as an empty string or false.
 */
package com.cybetor.common.utils;

import android.content.Context;

/**
 * Desc: 不清除数据的缓存常量工具类
 */
public class UnClearCacheUtils {

    public static void  putString(Context context, String key, String value) {
        context.getSharedPreferences("yhyy", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        return context.getSharedPreferences("yhyy", Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putBoolean(Context context, String key, boolean isShow) {
        // Mode 0 is the value of MODE_PRIVATE, so this writes the same file.
        context.getSharedPreferences("yhyy", 0).edit().putBoolean(key, isShow).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        return context.getSharedPreferences("yhyy",
                Context.MODE_PRIVATE).getBoolean(key, false);
    }
}
