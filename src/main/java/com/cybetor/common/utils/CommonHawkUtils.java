/*
 * Wraps Hawk key-value storage for the device id and the logged-in user, and adds a screen-size
 * check for tablets.
 */
package com.cybetor.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.cybetor.common.SupportApplication;
import com.cybetor.common.entity.UserEntity;
import com.orhanobut.hawk.Hawk;

public class CommonHawkUtils {

    /**
     * 是否为平板
     */
    public static boolean isPad() {
        return isPad(SupportApplication.getAppContext());
    }

    /**
     * 是否为平板
     */
    public static boolean isPad(Context context) {
        // Keeps only the size bits of screenLayout, so both large and xlarge screens count as
        // tablets.
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void setDeviceId(String deviceId) {
        Hawk.put("API_DEVICE_ID", deviceId);
    }

    public static String getDeviceId() {
        // Returns an empty string, not null, when no id was stored; getUserEntity returns null
        // instead.
        return Hawk.get("API_DEVICE_ID", "");
    }

    public static UserEntity getUserEntity() {
        return Hawk.get("BaseKey_UserEntity", null);
    }


    public static void setUserEntity(UserEntity entity) {
        Hawk.delete("BaseKey_UserEntity");
        Hawk.put("BaseKey_UserEntity", entity);
    }

    public static void clearSPData() {
        // Read before deleteAll so the last user name survives the wipe; an empty or missing name
        // is not written back.
        String lastUserName = Hawk.get("LAST_USER_NAME");
        Hawk.deleteAll();
        if (!TextUtils.isEmpty(lastUserName)) {
            Hawk.put("LAST_USER_NAME", lastUserName);
        }
    }
}
