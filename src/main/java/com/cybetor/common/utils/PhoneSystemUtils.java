package com.cybetor.common.utils;

import android.os.Build;

import com.cybetor.common.SupportApplication;

/**
 * App and device facts sent as request headers.
 */
public class PhoneSystemUtils {
    public static String getAppVersion() {
        return PackageUtils.getVersionName(SupportApplication.getInstance());
    }

    public static String getDeviceNameBrand() {
        return Build.BRAND;
    }

    public static String getDeviceSystemModel() {
        return Build.MODEL;
    }

    public static String getDeviceSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
