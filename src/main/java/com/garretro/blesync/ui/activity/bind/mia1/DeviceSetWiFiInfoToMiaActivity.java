/*
 * Collects the home Wi-Fi network and password and hands them to TransferToMiaPresenter while the
 * phone is still on the device hotspot. initWiFi records the hotspot's SSID and network ID at
 * start-up and again after permissions are granted. Tapping the SSID field asks the presenter for
 * the networks the device sees; the result returns through onGetMiaWiFiListData, which shows a
 * picker and fills the password from the Hawk cache. The right button sends the choice. On success
 * the hotspot network is dropped and bindMia1 runs with the recorded SSID. Bind results and error
 * codes from the presenter open the success or failure screens or show a dialog or toast.
 */
package com.garretro.blesync.ui.activity.bind.mia1;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.utility.BaseTitleToolbar;
import com.cybetor.common.widget.SupportEditView;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.garretro.blesync.R;
import com.garretro.blesync.result.wifi.GetWifiStatusResult;
import com.garretro.blesync.result.wifi.WiFiInfo;
import com.garretro.blesync.ui.activity.bind.DeviceBindFailedActivity;
import com.garretro.blesync.ui.activity.bind.DeviceBindSuccessActivity;
import com.garretro.blesync.ui.contract.TransferToMiaContract;
import com.garretro.blesync.ui.presenter.TransferToMiaPresenter;
import com.orhanobut.hawk.Hawk;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

/**
 * 设置Wifi信息
 */
public class DeviceSetWiFiInfoToMiaActivity extends BaseActivity<TransferToMiaPresenter> implements TransferToMiaContract {


    private SupportTextView mSSIDTextView;
    private SupportEditView mPasswordTextView;
    private CheckBox mEasyPassword;
    /**
     * Last non-empty list delivered by the presenter; picker indices refer to this list.
     */
    private List<WiFiInfo> mWifiInfoList;
    /**
     * Network that will be sent. It holds the first list entry after a fetch and is replaced by
     * any picker choice.
     */
    private WiFiInfo mWifiInfo;
    /**
     * Holds the hotspot SSID captured by initWiFi and is later used as the device identifier for
     * bindMia1.
     */
    private String mMiaSN = "";
    /**
     * Network ID of the hotspot connection, used in onSendWiFiData2MiaSuccess to disable and
     * remove that network.
     */
    private int mMiaWiFiNetId;
    private WifiManager mWifiManager;

    private String[] permissions = {
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    private ImageView sheetLeft;
    private LinearLayout mContainer;
    private View mChildView;
    private ImageView sheetRight;

    private boolean isFirstInitGet = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_device;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this);
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        int color= mContext.getResources().getColor(com.cybetor.common.R.color.color_ff365187);
        BarUtils.setStatusBarColor(mActivity, color);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Repeats the status-bar colour already set in initConfig.
        int color= mContext.getResources().getColor(com.cybetor.common.R.color.color_ff365187);
        BarUtils.setStatusBarColor(mActivity, color);

        mContainer=(LinearLayout)findViewById(R.id.activity_bind_container);
        sheetLeft=(ImageView)findViewById(R.id.sheet_action_left);
        sheetRight=(ImageView)findViewById(R.id.sheet_action_right);
        sheetLeft.setRotation(180);
        sheetLeft.setImageResource(R.drawable.icon_next);
        sheetLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mChildView = View.inflate(mContext, R.layout.layout_set_wifi_to_mia, null);
        // 全屏显示
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        mContainer.addView(mChildView,params);


        mSSIDTextView = mChildView.findViewById(R.id.ssid);
        mPasswordTextView = mChildView.findViewById(R.id.password);
        mEasyPassword = mChildView.findViewById(R.id.btn_easy_pwd);

        mSSIDTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows a toast only when Wi-Fi is on and the SSID lacks "mia-". When Wi-Fi is off
                // the request still goes to the presenter, whose failure is then explained by
                // onGetMia1WiFiListError.
                if (mWifiManager.isWifiEnabled() && !mWifiManager.getConnectionInfo().getSSID().contains("mia-")) {
                    ToastUtils.showLong("请连接上mia1的无线网络");
                } else {
                    mPresenter.getWifiByMia(DeviceSetWiFiInfoToMiaActivity.this);
                }
            }
        });

        mEasyPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mEasyPassword.isChecked()) {
                    mPasswordTextView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mPasswordTextView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Moves the cursor back to the end after switching between plain and masked text,
                // so typing continues after the last character.
                mPasswordTextView.setSelection(mPasswordTextView.getText().length());
            }
        });

        sheetRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String password = mPasswordTextView.getText().toString();
                // Sends whatever mWifiInfo holds at tap time together with the typed password; the
                // presenter reports back through the contract callbacks below.
                mPresenter.sendWifiInfo2Mia(DeviceSetWiFiInfoToMiaActivity.this, mWifiInfo, password);
            }
        });

        // 未获得权限时申请权限
        if (!AndPermission.hasPermissions(mContext, permissions)) {
            // Requested only when missing; a later grant calls initWiFi again to re-read the
            // connection.
            checkPermission();
        }
        // Must be assigned before initWiFi below and before the SSID click handler can run.
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        initWiFi();


    }

    private void initWiFi() {
        if (!mWifiManager.isWifiEnabled()) {
            // Requests Wi-Fi on without waiting for it; if it is still off, the following reads
            // return whatever the system reports at that moment.
            mWifiManager.setWifiEnabled(true);
        }
        // Read at startup and again once permissions are granted. If the phone joins another
        // network later, these values stay as they were.
        mMiaSN = mWifiManager.getConnectionInfo().getSSID();
        mMiaWiFiNetId = mWifiManager.getConnectionInfo().getNetworkId();
    }

    @Override
    protected IToolbar getIToolbar() {
        return new BaseTitleToolbar(this, mContext.getResources().getString(R.string.title_setup_wifi));
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(com.cybetor.common.R.anim.open_activity_to_x_from100np_to0_anim, com.cybetor.common.R.anim.open_activity_to_from0_to100p_anim);
    }

    private void showWifiList() {
        // A null or empty list shows nothing; the item order matches mWifiInfoList, so the click
        // index maps straight back to an entry.
        if (mWifiInfoList != null && !mWifiInfoList.isEmpty()) {
            String[] items = new String[mWifiInfoList.size()];
            for (int i = 0; i < mWifiInfoList.size(); i++) {
                items[i] = mWifiInfoList.get(i).getSsid();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(DeviceSetWiFiInfoToMiaActivity.this);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    mWifiInfo = mWifiInfoList.get(which);
                    autoSetText(mWifiInfo);
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    private void autoSetText(WiFiInfo wifiInfo) {
        mSSIDTextView.setText(wifiInfo.getSsid());
        // Passwords are cached in Hawk with the SSID as key. A missing or empty entry clears the
        // field, so the previous network's password does not carry over.
        String passwordCache = Hawk.get(wifiInfo.getSsid());
        if (!TextUtils.isEmpty(passwordCache)) {
            mPasswordTextView.setText(passwordCache);
        } else {
            mPasswordTextView.setText("");
        }
    }

    private void checkPermission() {
        AndPermission.with(mContext)
                .runtime()
                .permission(permissions)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        initWiFi();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // Denial only shows a toast; mMiaSN and mMiaWiFiNetId keep the values read
                        // in initView.
                        ToastUtils.showLong("用户强制禁止权限，需要打开弹窗");
                    }
                }).start();
    }


    private void goNext() {

    }


    @Override
    public void onGetMiaWiFiListData(List<WiFiInfo> wiFiInfoList) {
        if (wiFiInfoList != null && !wiFiInfoList.isEmpty()) {
            mWifiInfoList = wiFiInfoList;
            // The picker opens first, and the first entry is then preselected under it. Closing
            // the picker without choosing leaves entry 0 as the network to send.
            showWifiList();

            mWifiInfo = mWifiInfoList.get(0);

            autoSetText(mWifiInfo);
        } else {
            ToastUtils.showLong("Mia1没有找到可用Wifi");
            LogUtils.e("Mia1没有找到可用Wifi");
        }
    }

    @Override
    public void onSendWiFiData2MiaSuccess() {
        // Mia 连上新wifi
        // 关掉连接
        mWifiManager.disableNetwork(mMiaWiFiNetId);
        mWifiManager.disconnect();
        mWifiManager.removeNetwork(mMiaWiFiNetId);

        // 去绑定
        mPresenter.bindMia1("", mMiaSN);
    }

    @Override
    public void onMiaOnLine(GetWifiStatusResult result) {

    }

    @Override
    public void onBind2MiaSuccess() {
        Intent intent = new Intent(DeviceSetWiFiInfoToMiaActivity.this, DeviceBindSuccessActivity.class);
        intent.putExtra("mProductNumber", "F0101");
        // Unlike the failure path, this screen is not finished here.
        ActivityUtils.startActivity(intent);
        startAnim();
    }

    @Override
    public void onBindFailed() {
        Intent intent = new Intent(mContext, DeviceBindFailedActivity.class);
        intent.putExtra("mProductNumber", "F0101");
        ActivityUtils.startActivity(intent);
        startAnim();
        // Finishes after starting the failure screen, so backing out of it does not return here.
        finish();
    }

    @Override
    public void showErrorTip(int code, String message) {
        // Each code has its own handler. -2001 opens the failure screen, -2002 shows a dialog and
        // -2003 checks the Wi-Fi state. Any other code is ignored and the message is not shown.
        if (code == -2001) {
            onBindFailed();
        } else if (code == -2002) {
            showSendApplyDialog();
        } else if (code == -2003) {
            onGetMia1WiFiListError();
        }
    }

    private void onGetMia1WiFiListError() {
        // Checked in order: Wi-Fi off, then not on a "mia-" network, and only when both pass is
        // the fetch error treated as a bind failure.
        if (!mWifiManager.isWifiEnabled()) {
            ToastUtils.showLong("需要开启WiFi");
        } else if (!mWifiManager.getConnectionInfo().getSSID().contains("mia-")) {
            ToastUtils.showLong("需要连接上mia1的网络");
        } else {
            onBindFailed();
        }
    }

    private void showSendApplyDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.tip_mia_has_owner)
                .setPositiveButton(R.string.ok_upper, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    @Override
    public void showWaiting() {
        showLoadingView();
    }

    @Override
    public void dismissWaiting() {
        dismissLoadingView();
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

}
