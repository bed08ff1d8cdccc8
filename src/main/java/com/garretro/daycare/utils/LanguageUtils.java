/*
 * Reports whether the device's first locale language is "zh" (case-insensitive), and returns false
 * on devices below API 24, where Configuration.getLocales does not exist.
 */
package com.garretro.daycare.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

public class LanguageUtils {
    public static boolean getLocalIsZhLanguage(Context context) {
        Configuration config = context.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return "zh".equalsIgnoreCase(config.getLocales().get(0).getLanguage());
        else return false;
    }
}
