// Stand-in for Umeng's UMConfigure: keeps the app key and settings; nothing is sent anywhere.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    private static String appKey;
    private static String channel;
    private static String pushSecret;
    private static boolean encryptEnabled;
    private static boolean logEnabled;

    /**
     * The device type and context are ignored in this stub; Umeng's init starts its SDK with them.
     */
    public static void init(Context context, String key, String chan, int deviceType, String secret) {
        appKey = key;
        channel = chan;
        pushSecret = secret;
    }

    public static void setEncryptEnabled(boolean enabled) {
        encryptEnabled = enabled;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static String getAppKey() {
        return appKey;
    }
}
