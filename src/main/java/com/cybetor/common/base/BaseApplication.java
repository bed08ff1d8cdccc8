/*
 * Application subclass, built on LitePalApplication, that keeps a static reference to itself. Code
 * without a Context can reach the app through getAppContext. It also records the status bar height
 * at startup and reports whether the installed package is debuggable. getAppContext returns null
 * until onCreate has run.
 */
package com.cybetor.common.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SPUtils;

import org.litepal.LitePalApplication;

public class BaseApplication extends LitePalApplication {
    private static BaseApplication baseApplication;
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned after super.onCreate. Any static caller that runs earlier gets null.
        baseApplication=this;
        // Stored in the default SPUtils store under "StatusBarHeight". Readers must use that exact
        // key.
        SPUtils.getInstance().put("StatusBarHeight", BarUtils.getStatusBarHeight());
    }

    public static Context getAppContext(){
        return baseApplication;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
    /**
     * 当前App 是否为 debug 包
     * @return true:debug false:release
     */
    public static boolean isAppDebug(){
        // Requires onCreate to have run, because this dereferences getAppContext() directly.
        if(TextUtils.isEmpty(getAppContext().getPackageName())) return false;

        try {
            ApplicationInfo info = getAppContext().getPackageManager().getApplicationInfo(getAppContext().getPackageName(), 0);
            // FLAG_DEBUGGABLE mirrors the manifest's debuggable setting. If the package lookup
            // fails, the catch below logs the error and the method returns false.
            return info != null && ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        } catch ( PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}
