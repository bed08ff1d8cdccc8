// Stand-in for Umeng push's PushAgent: no push server is reached. register() answers on the main looper with a
// device token made from this app install (package name + Android id); the settings are only kept.
package com.umeng.message;

import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    private final Context context;
    private int muteDurationSeconds;
    private int displayNotificationNumber;
    private Class<? extends Service> pushIntentServiceClass;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent(context);
        return instance;
    }

    public void register(final IUmengRegisterCallback callback) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String token = UUID.nameUUIDFromBytes((context.getPackageName() + "/" + androidId).getBytes())
                .toString().replace("-", "");
        // Success is always reported and onFailure is never called here, unlike Umeng's register,
        // which can fail when its push server is not reached.
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(token));
    }

    public void setMuteDurationSeconds(int seconds) {
        muteDurationSeconds = seconds;
    }

    public void setDisplayNotificationNumber(int number) {
        displayNotificationNumber = number;
    }

    /** The service that receives push messages (onMessage); nothing delivers messages in the stand-in. */
    public <U extends UmengMessageService> void setPushIntentServiceClass(Class<U> cls) {
        pushIntentServiceClass = cls;
    }

    public Class<? extends Service> getPushIntentServiceClass() {
        return pushIntentServiceClass;
    }

    /**
     * Does nothing in this stub; Umeng's onAppStart records the app start for its push statistics.
     */
    public void onAppStart() {
    }
}
