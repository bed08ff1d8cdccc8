/*
 * Guides the user to join the device's own Wi-Fi hotspot before credentials can be sent to it.
 * initView builds the screen, wires the two sheet buttons in initClick and calls checkPermission
 * right away. checkPermission requests the Wi-Fi and location permissions and runs goNext only
 * once all of them are held. goNext asks the user to turn off mobile data where that applies, or
 * switches Wi-Fi on. It then opens DeviceSetWiFiInfoToMiaActivity if the phone is on a "mia-"
 * network, or the system Wi-Fi settings if not. The right sheet button re-runs this whole check,
 * so the user taps it again after each change.
 */
package com.garretro.blesync.ui.activity.bind.mia1;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.utility.BaseTitleToolbar;
import com.cybetor.common.view.DeniedPermissionDialog;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.garretro.blesync.R;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

/**
 * 连接到Mia
 */
public class DeviceConnectWifiActivity extends BaseActivity {

    View mChildView;


    ImageView mGif;


    /**
     * Taken from the application context in initView and read by goNext on every attempt.
     */
    WifiManager mWifiManager;


    /**
     * Built lazily on the first mobile-data case and then reused, so repeated taps show the same
     * dialog instead of creating new ones.
     */
    Dialog alertDialog;
    /**
     * Requested as one group; goNext runs only when every entry is granted, so adding a permission
     * here also blocks the flow until it is granted.
     */
    String[] permissions = {
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Replaced with a new instance each time showPermissionDialog runs.
     */
    DeniedPermissionDialog deniedPermissionDialog;

    LinearLayout mContainer;
    ImageView sheetLeft;
    ImageView sheetRight;
    SupportTextView mTitleView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_device;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void initConfig() {
        super.initConfig();
        int color= mContext.getResources().getColor(com.cybetor.common.R.color.color_ff365187);
        BarUtils.setStatusBarColor(mActivity, color);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {



        mContainer=(LinearLayout)findViewById(R.id.activity_bind_container);

        sheetLeft=(ImageView)findViewById(R.id.sheet_action_left);
        sheetRight=(ImageView) findViewById(R.id.sheet_action_right);
        // The next-arrow icon turned 180 degrees serves as the back button.
        sheetLeft.setRotation(180);
        sheetLeft.setImageResource(R.drawable.icon_next);

        mTitleView=(SupportTextView) findViewById(R.id.guide_detail);
        mTitleView.setText(R.string.mia1_bind_tip_3);



        // Inflated without a parent and added to the shared container with MATCH_PARENT in both
        // directions, so it fills the area below the title.
        mChildView = View.inflate(mContext, R.layout.layout_turn_on_mia, null);
        // 全屏显示
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        mContainer.addView(mChildView,params);


        mGif = mChildView.findViewById(R.id.m_mia_gif);
        mGif.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mGif.setImageResource(R.drawable.wifi_list);

        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Listeners are set before checkPermission, which may open a dialog straight away.
        initClick();



        // Starts the flow when the screen opens, without waiting for a tap.
        checkPermission();
    }


    public void initClick(){
        sheetLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //弹出手机wifi适配器界面
        sheetRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-runs the permission check and then goNext, so returning from settings and
                // tapping here picks up the new Wi-Fi state.
                checkPermission();
            }
        });
    }

    /**
     * 打开手机连接到 Mia 的 wifi
     */
    private void goNext() {
        // On API 28 or later, while mobile data is the active network, the dialog is shown and no
        // Wi-Fi check is made. For example, on API 30 with mobile data active the user only sees
        // the prompt, and must tap the right button again after turning data off.
        if (DeviceUtils.getSDKVersionCode() >= 28 && NetworkUtils.isMobileData()) {
            if (alertDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage(R.string.mia1_bind_tip_close_mobile_network)
                        .setPositiveButton(R.string.ok_upper, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the system data roaming settings screen, where mobile data
                                // can be switched off.
                                startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
                            }
                        });
                alertDialog = builder.create();
            }

            // Guards against calling show on a dialog that is already visible.
            if (!alertDialog.isShowing()) {
                alertDialog.show();
            }
        } else {
            if (!mWifiManager.isWifiEnabled()) {
                // Returns right after asking for Wi-Fi to be enabled; the SSID is not read in the
                // same pass, so the user taps again once Wi-Fi is up.
                mWifiManager.setWifiEnabled(true);
                ToastUtils.showLong(R.string.tip_turning_on_wifi);
                return;
            }
            String currentName=mWifiManager.getConnectionInfo().getSSID();
            String targetName="mia-";
            // Uses a substring match, so a reported SSID such as "mia-1234" wrapped in quotes
            // still matches.
            if(currentName.contains(targetName)){
                ActivityUtils.startActivity(DeviceSetWiFiInfoToMiaActivity.class);
                startAnim();
            }else{
                // Not on the hotspot yet, so the system Wi-Fi list opens and a toast tells the
                // user which network to join.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                ToastUtils.showLong(R.string.tip_connect_to_mia1_hotspot);
            }
        }

    }


    /**
     * A denial is re-requested at once unless it is permanent. This repeats until the user grants
     * every permission or ticks "don't ask again", and only the permanent case shows the settings
     * dialog.
     */
    private void checkPermission() {
        if (AndPermission.hasPermissions(this, permissions)) {
            goNext();
        } else {
            AndPermission.with(mContext)
                    .runtime()
                    .permission(permissions)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            goNext();
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
                            if (AndPermission.hasAlwaysDeniedPermission(mContext, permissions)) {
                                showPermissionDialog();
                            } else {
                                checkPermission();
                            }
                        }
                    }).start();
        }
    }

    // 权限弹框
    private void showPermissionDialog() {
        // The button label depends on whether any permission is permanently denied at the moment
        // the dialog is built.
        deniedPermissionDialog = new DeniedPermissionDialog(mContext);
        if (AndPermission.hasAlwaysDeniedPermission(mContext, permissions)) {
            deniedPermissionDialog.setGoSettingText(mContext.getResources().getString(R.string.action_go_to_settings));
        } else {
            deniedPermissionDialog.setGoSettingText(mContext.getResources().getString(R.string.ok_upper));
        }
        deniedPermissionDialog.setTitleText(R.string.tip_permissions_request_location);
        deniedPermissionDialog.setOnGoSettingsClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Waits 200 ms and then checks the denial state again, because a later request may
                // have changed it. A permanent denial goes to the app's system settings page;
                // anything else asks again through checkPermission.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
                        if (AndPermission.hasAlwaysDeniedPermission(mContext, permissions)) {
                            PermissionUtils.launchAppDetailsSettings();
                        } else {
                            checkPermission();
                        }
                    }
                }, 200);
            }
        });
        deniedPermissionDialog.show();
    }


    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected IToolbar getIToolbar() {
        return new BaseTitleToolbar(this, "Connect to your mia");
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the shared slide-out animation pair on every finish, including the back button.
        overridePendingTransition(com.cybetor.common.R.anim.open_activity_to_x_from100np_to0_anim, com.cybetor.common.R.anim.open_activity_to_from0_to100p_anim);
    }

    @Override
    protected boolean enableSwipeBack() {
        // Swipe-back is off, so leaving goes through the back button or system back, both of which
        // call finish.
        return false;
    }
}
