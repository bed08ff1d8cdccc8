/*
 * Application subclass that stores itself in a static field, sets up the utility library before
 * the base class's onCreate and then sets up Hawk. Everything reached through getInstance or Hawk
 * depends on this order.
 */
package com.cybetor.common;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.cybetor.common.base.BaseApplication;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;

/**
 * Shared application base: exposes the instance and sets up the utility library and Hawk storage
 * before subclasses run.
 */
public class SupportApplication extends BaseApplication {
    private static SupportApplication instance;

    @Override
    public void onCreate() {
        // This is assigned before any other setup, so code run during the rest of onCreate already
        // gets this application from getInstance. Before onCreate the field is null.
        instance = this;
        // The utility library is set up first, because BaseApplication reads SPUtils in onCreate.
        Utils.init(this);
        super.onCreate();
        // Hawk's default encryption needs a native library, so values are stored unencrypted.
        Hawk.init(this).setEncryption(new NoEncryption()).build();
    }

    public static Application getInstance() {
        return instance;
    }
}
