/*
 * Sets up app-wide services when the process starts: a global video player configuration backed by
 * IjkPlayer, push registration with the Umeng agent plus Xiaomi and Huawei channels, and crash
 * reporting. Crash reporting reads the current process name from /proc and enables upload only for
 * the main process or when the name can't be read. A push device token is saved through HawkUtils,
 * and the last stored user name is read back from it to tag crash reports.
 */
package com.garretro.daycare;

import android.content.Context;
import android.text.TextUtils;

import com.cybetor.common.SupportApplication;
import com.blankj.utilcode.util.LogUtils;
import com.garretro.daycare.module.push.PushIntentService;
import com.garretro.daycare.ui.player.util.ProgressManagerImpl;
import com.garretro.daycare.utils.HawkUtils;
import com.dueeeke.videoplayer.ijk.IjkPlayerFactory;
import com.dueeeke.videoplayer.player.VideoViewConfig;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class CareApplication extends SupportApplication {
    public static long mLastStartTime;
    public static long mLastEndTime;

    @Override
    public void onCreate() {
        // The base application's setup runs before anything here uses the context.
        super.onCreate();
        //设置全局播放器配置，使用IjkPlayer
        VideoViewConfig config = VideoViewConfig.newBuilder()
                .setLogEnabled(true)
                .setPlayerFactory(IjkPlayerFactory.create())
                .setEnableOrientation(true)
                .setEnableAudioFocus(false)
                .setScreenScaleType(0)
                .setAdaptCutout(true)
                .setPlayOnMobileNetwork(false)
                .setProgressManager(new ProgressManagerImpl())
                .build();
        // Installed once at startup so player views created later all share these settings.
        VideoViewManager.setConfig(config);
        // Push registration runs before crash reporting is initialized.
        initUmeng();
        initBugly();
    }


// ======= Umeng Push ==============================

    private void initUmeng() {

        UMConfigure.init(this, "UMENG_APPKEY_PLACEHOLDER", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "UMENG_MSGSECRET_PLACEHOLDER");

        UMConfigure.setEncryptEnabled(false);
        UMConfigure.setLogEnabled(true);

        //获取消息推送代理实例
        PushAgent mPushAgent = PushAgent.getInstance(getAppContext());

        //注册推送服务
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                LogUtils.e("注册成功：deviceToken：-------->  " + deviceToken);
                // Only a non-empty token overwrites the stored device id, so a blank token keeps
                // the previous one.
                if (!TextUtils.isEmpty(deviceToken)) HawkUtils.setDeviceId(deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                LogUtils.e("注册失败：-------->  " + "s:" + s + ",s1:" + s1);
            }
        });

        //设置静默时间不推送（秒）
        mPushAgent.setMuteDurationSeconds(30);
        //设置通知栏显示数量
        mPushAgent.setDisplayNotificationNumber(0);
        //自定义推送消息处理服务
        mPushAgent.setPushIntentServiceClass(PushIntentService.class);

        //注册小米推送
        MiPushRegistar.register(this, "MIPUSH_APP_ID_PLACEHOLDER", "MIPUSH_APP_KEY_PLACEHOLDER");
        //注册华为推送
        HuaWeiRegister.register(this);
    }


// ================ BUGLY ================ //

    private void initBugly() {
        Context context = getApplicationContext();
        // 获取当前包名
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Upload is on when the process name equals the package name, which marks the main
        // process, or when the name is null; a process named like "com.garretro.daycare:push" gets
        // false.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));

        CrashReport.initCrashReport(getApplicationContext(), "BUGLY_APP_ID_PLACEHOLDER", true, strategy);

        String username = HawkUtils.getLastUserName();
        // Crash reports are tagged with the last stored user name only when one exists.
        if (!TextUtils.isEmpty(username))
            CrashReport.setUserId(username);

    }

    /**
     * 获取进程号对应的进程名
     *
     * @param pid 进程号
     * @return 进程名
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // cmdline holds the process name followed by NUL bytes rather than a newline, so
            // readLine returns the name with trailing NULs.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // trim strips characters at or below U+0020, which includes NUL, so
                // "com.garretro.daycare\0" becomes the bare name that initBugly compares with the
                // package name.
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            // Any failure, such as a missing /proc entry, falls through to return null.
            throwable.printStackTrace();
        } finally {
            try {
                // reader is still null when opening the file failed, so only an opened reader is
                // closed.
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }
}
