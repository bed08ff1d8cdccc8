/*
 * Keeps the app's locally saved state in Hawk key-value storage, and wipes that state together
 * with the LitePal tables when the app needs a clean slate. The three public clear methods share
 * clearData. Each one reads LAST_USER_NAME before the wipe and writes it back in onComplete, so
 * the last login name is kept while everything else is removed. The upgrade-info methods work on
 * one shared APP_UPGRADE_INFO entry: setNewestAppVersion stores it, setIgnoreAppUpgrade flags it,
 * and getNewestAppVersionCanUpgrade reads both. The remaining getters return a fixed default when
 * their key is unset, such as "", null, false or 0.
 */
package com.garretro.daycare.utils;

import android.content.Context;
import android.text.TextUtils;

import com.cybetor.common.app.Constants;
import com.cybetor.common.entity.BabyEntity;
import com.cybetor.common.entity.CaregiverEntity;
import com.cybetor.common.entity.UserEntity;
import com.cybetor.common.utils.CommonHawkUtils;
import com.cybetor.common.utils.PackageUtils;
import com.cybetor.common.utils.VersionUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.garretro.blesync.result.DeviceEntity;
import com.garretro.daycare.config.Config;
import com.garretro.daycare.entity.BabyStatusEntity;
import com.garretro.daycare.entity.FeedEntity;
import com.garretro.daycare.entity.FeedTempData;
import com.garretro.daycare.entity.RoomEntity;
import com.garretro.daycare.entity.SubjectEntity;
import com.garretro.daycare.entity.TeacherEntity;
import com.garretro.daycare.result.ActivityItemData;
import com.garretro.daycare.result.AppConfigResult;
import com.garretro.daycare.result.BabyFood;
import com.garretro.daycare.result.SnacksBean;
import com.garretro.daycare.result.UserConfigResult;
import com.garretro.daycare.ui.WelcomeActivity;
import com.orhanobut.hawk.Hawk;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.litepal.LitePal;

public class HawkUtils extends CommonHawkUtils{

    /**
     * 清除 Data
     * 1.前往登录
     * 2.清除所有本地设置的信息数据
     */

    public static void clearAllData() {
        // Read before the wipe because Hawk.deleteAll removes this key too. It is put back in
        // onComplete only when non-empty, so a null or empty name leaves the key absent
        // afterwards.
        String userName = Hawk.get("LAST_USER_NAME");
        clearData(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {

            }

            // Only onComplete restores the name and navigates, so a failure during the wipe skips
            // both and leaves the user on the current screen.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                if (!TextUtils.isEmpty(userName)) {
                    Hawk.put("LAST_USER_NAME", userName);
                }
                // Opens the welcome screen, then finishes the activities stacked above it;
                // isIncludeSelf false keeps that screen itself.
                ActivityUtils.startActivity(WelcomeActivity.class);
                ActivityUtils.finishToActivity(WelcomeActivity.class, false);
            }

        });
    }

    /**
     * 清除所有数据 不跳转
     */
    public static void clearAllDataNoAction() {
        // Same wipe and name restore as clearAllData, but without starting or finishing any
        // activity.
        String userName = Hawk.get("LAST_USER_NAME");
        clearData(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                if (!TextUtils.isEmpty(userName)) {
                    Hawk.put("LAST_USER_NAME", userName);
                }
            }

        });
    }

    /**
     * 跳转到哪个Activity
     *
     * @param activity
     */
    public static void clearAllDataGoSpecialActivity(Class activity) {
        // The given class is both started and used as the point to finish back to, so it must be
        // an Activity class.
        String userName = Hawk.get("LAST_USER_NAME");
        clearData(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                if (!TextUtils.isEmpty(userName)) {
                    Hawk.put("LAST_USER_NAME", userName);
                }
                ActivityUtils.startActivity(activity);
                ActivityUtils.finishToActivity(activity, false);
            }

        });
    }

    /**
     * The deletes run on an IO thread and the observer is called on the main thread, so navigation
     * in onComplete happens on the UI thread. All Hawk keys go first, then each listed LitePal
     * table; tables not in this list keep their rows. If a delete throws, Observable.create routes
     * the exception to onError and the later deletes do not run.
     */
    private static void clearData(Observer observer) {
        Observable.create(emitter -> {
            Hawk.deleteAll();
            LitePal.deleteAll(DeviceEntity.class);
            LitePal.deleteAll(SnacksBean.class);
            LitePal.deleteAll(FeedTempData.class);
            LitePal.deleteAll(FeedEntity.class);
            LitePal.deleteAll(TeacherEntity.class);
            LitePal.deleteAll(BabyStatusEntity.class);
            LitePal.deleteAll(CaregiverEntity.class);
            LitePal.deleteAll(RoomEntity.class);
            LitePal.deleteAll(UserEntity.class);
            LitePal.deleteAll(BabyEntity.class);
            LitePal.deleteAll(ActivityItemData.class);
            LitePal.deleteAll(BabyFood.class);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }



    /**
     * 保存最新的App版本信息
     *
     * @param newHardVersionInfo
     */
    public static void setNewestAppVersion(AppConfigResult.AppVersionInfoBean newHardVersionInfo) {
        // A null argument removes the stored upgrade info. Otherwise the new info is stored when
        // nothing is stored yet, or when VersionUtils.compareWithLong(storedVersion, newVersion)
        // returns true. When it returns false, the stored entry and its hasIgnored flag are kept.
        AppConfigResult.AppVersionInfoBean info = null;
        if (newHardVersionInfo != null) {
            info = Hawk.get("APP_UPGRADE_INFO", null);
            if (info != null) {
                if (VersionUtils.compareWithLong(info.getNewversion(), newHardVersionInfo.getNewversion())) {
                    Hawk.put("APP_UPGRADE_INFO", newHardVersionInfo);
                }
            } else {
                Hawk.put("APP_UPGRADE_INFO", newHardVersionInfo);
            }
        } else {
            Hawk.delete("APP_UPGRADE_INFO");
        }
    }

    public static void setIgnoreAppUpgrade() {
        // When no entry exists, nothing is written. Once the flag is set,
        // getNewestAppVersionCanUpgrade answers false until an entry with hasIgnored false is
        // stored.
        AppConfigResult.AppVersionInfoBean info = Hawk.get("APP_UPGRADE_INFO", null);
        if (info != null) {
            info.setHasIgnored(true);
            Hawk.delete("APP_UPGRADE_INFO");
            Hawk.put("APP_UPGRADE_INFO", info);
        }
    }

    /**
     * 取最新版本
     *
     * @return
     */
    public static boolean getNewestAppVersionCanUpgrade(Context context) {
        // Returns true only when an entry exists, it is not ignored, its newversion is non-empty,
        // and compareWithLong(installedVersionName, newversion) is true. This uses the same
        // argument order as setNewestAppVersion. A missing entry gives false.
        AppConfigResult.AppVersionInfoBean info = Hawk.get("APP_UPGRADE_INFO", null);
        if (info != null && !info.isHasIgnored()) {
            String appNewVersionCode = info.getNewversion();
            String appVersionCode = PackageUtils.getVersionName(context);
            if (!TextUtils.isEmpty(appNewVersionCode) && com.cybetor.common.utils.VersionUtils.compareWithLong(appVersionCode, appNewVersionCode)) {
                return true;
            }
        }
        return false;
    }

    public static void setNewestHardVersion(DeviceEntity.NewHardVersionInfoBean newHardVersionInfo) {
        Hawk.put("NEWEST_HARD_VERSION", newHardVersionInfo);
    }

    public static void setUserInfo(UserEntity userEntity) {
        Hawk.put("BaseKey_UserEntity", userEntity);
    }


    public static DeviceEntity.NewHardVersionInfoBean getNewestHardVersion() {
        return Hawk.get("NEWEST_HARD_VERSION", null);
    }


    /**
     * 获取上一次登录的用户名
     *
     * @return
     */
    public static String getLastUserName() {
        // Defaults to "" when no name was ever saved; clearAllData and its variants keep this
        // value across a wipe.
        return Hawk.get("LAST_USER_NAME", "");
    }

    /**
     * 存储最新的
     *
     * @param userName
     */
    public static void setLastUserName(String userName) {
        Hawk.put("LAST_USER_NAME", userName);
    }

    /**
     * 获取上次选中的subject
     *
     * @return
     */
    public static SubjectEntity getLastSelectedSubject() {
        // Returns null until a subject has been saved, and again after a wipe.
        return Hawk.get("LAST_SELECTED_SUBJECT", null);
    }

    public static void setLastSelectedSubject(SubjectEntity subjectEntity) {
        Hawk.put("LAST_SELECTED_SUBJECT", subjectEntity);
    }


    public static String getLastSelectedTeacher() {
        return Hawk.get("LAST_SELECTED_TEACHER_NAME", "");
    }

    public static void setLastSelectedTeacher(String teacherName) {
        Hawk.put("LAST_SELECTED_TEACHER_NAME", teacherName);
    }

    /**
     * 是否是中文
     * @return
     */
    public static boolean isZH() {
        // Reads the cached user config, not the device locale. Returns false when no config has
        // been stored.
        UserConfigResult userConfigResult = Hawk.get("USER_CONFIG", null);
        if (null == userConfigResult)
            return false;

        return userConfigResult.isZH();
    }

    /**
     * 是否是公制单位
     * @return
     */
    public static boolean isMetric() {
        UserConfigResult userConfigResult = Hawk.get("USER_CONFIG", null);
        if (null == userConfigResult)
            return false;
        // A missing config, and any unithabit other than Constants.UNIT_METRIC, both count as not
        // metric.
        return userConfigResult.getUnithabit() == Constants.UNIT_METRIC;
    }

    /**
     * 更新通知
     * @param isSystemRemind
     */
    public static UserConfigResult updateUserConfigNotification(int isSystemRemind) {
        // Requires a UserConfigResult already stored under USER_CONFIG, because the value is used
        // without a null check. The changed object is written back and also returned.
        UserConfigResult userConfigResult = Hawk.get("USER_CONFIG", null);
        userConfigResult.setIsSystemRemind(isSystemRemind);
        Hawk.put("USER_CONFIG", userConfigResult);
        return userConfigResult;
    }


    public static UserConfigResult updateUserConfigUnit(boolean isMetric) {
        // Same precondition as above. True stores UNIT_METRIC and false stores UNIT_US, so
        // isMetric reflects the choice right after this call.
        UserConfigResult userConfigResult = Hawk.get("USER_CONFIG", null);
        if (isMetric)
            userConfigResult.setUnithabit(Constants.UNIT_METRIC);
        else
            userConfigResult.setUnithabit(Constants.UNIT_US);
        Hawk.put("USER_CONFIG", userConfigResult);
        return userConfigResult;
    }

    public static String getTemperatureDeviceMac() {
        return Hawk.get(Config.BLE_TEMP_DEVICE_MAC, "");
    }

    public static void setTemperatureDeviceMac(String macString) {
        Hawk.put(Config.BLE_TEMP_DEVICE_MAC, macString);
    }

    /**
     * Writes the same key as setTemperatureDeviceMac.
     */
    public static void set(String macString) {
        Hawk.put(Config.BLE_TEMP_DEVICE_MAC, macString);
    }

    public static void setFaceDetectingState(boolean isFaceDetecting){
        Hawk.put(Config.FACE_DETECTING, isFaceDetecting);
    }

    /**
     * 获取人脸检测是否开启
     * @return
     */
    public static boolean getFaceDetectingState(){
        // An unset key reads as false.
        if(Hawk.contains(Config.FACE_DETECTING)){
            return Hawk.get(Config.FACE_DETECTING,false);
        }
        return false;
    }

    /**
     * 获取键盘的高度
     * @return
     */
    public static int getKeyBoardHeight(){
        // Returns 0 when no height has been saved, so 0 means no stored height.
        if(Hawk.contains(Config.KEYBOARD_HEIGHT)){
            return Hawk.get(Config.KEYBOARD_HEIGHT,0);
        }
        return 0;
    }

    /**
     * 设置键盘的高度
     * @param height
     */
    public static void setKeyBoardHeight(int height){
        Hawk.put(Config.KEYBOARD_HEIGHT,height);
    }
}
