/*
 * Shows the power-on instructions for the product chosen on the previous screen and routes to that
 * product's next setup step. initView reads the required "mProductNumber" extra, throwing if it is
 * absent, loads the matching animated asset and tip text, then wires clicks in initClick. The code
 * marked mia1 goes on to the Wi-Fi or setup-mode screens. The code marked mia2 goes to charging,
 * or through runtime permission checks and a Bluetooth-on check to the BLE scan screen. Every
 * branch reads the product number and forwards it to the next screen.
 */
package com.garretro.blesync.ui.activity.bind;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.utility.BaseTitleToolbar;
import com.cybetor.common.utils.GlideUtils;
import com.cybetor.common.view.DeniedPermissionDialog;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.garretro.blesync.R;
import com.garretro.blesync.ui.activity.bind.mia1.DeviceConnectWifiActivity;
import com.garretro.blesync.ui.activity.bind.mia1.DeviceSetupModeActivity;
import com.garretro.blesync.ui.activity.bind.mia2.DeviceBleScanActivity;
import com.clj.fastble.BleManager;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

/**
 * @description: 打开Mia 1　Mia 2的状态
 */
public class DeviceTurnOnActivity extends BaseActivity implements DialogInterface.OnDismissListener {

    //单独处理布局
    LinearLayout         mContainer;
    SupportTextView    mTitleView;
    SupportTextView    mActionTitleView;
    ImageView sheetLeft;
    ImageView sheetRight;

    View mChildView;
    ImageView mGif;

    /**
     * Set once in initView from the intent and compared case-insensitively against "F0101" and
     * "F0102".
     */
    String mProductNumber;

    /**
     * Requested together as one group, and all four must be held before the Bluetooth state is
     * checked. On Android, location access is a condition for BLE scanning.
     */
    String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN};
    /**
     * Recreated on every showPermissionDialog call and kept only as the most recent instance.
     */
    DeniedPermissionDialog deniedPermissionDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_device;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected IToolbar getIToolbar() {
        return new BaseTitleToolbar(this, mContext.getResources().getString(R.string.title_turn_on_you_mia));
    }



    @Override
    protected void initConfig() {
        super.initConfig();
        int color = mContext.getResources().getColor(com.cybetor.common.R.color.color_ff365187);
        BarUtils.setStatusBarColor(mActivity, color);
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        // Precondition: the launching screen must supply the product code, otherwise this screen
        // fails immediately instead of showing an empty page.
        if (!getIntent().hasExtra("mProductNumber"))
            throw new IllegalArgumentException("需传入mProductNumber");
        mProductNumber = getIntent().getStringExtra("mProductNumber");
        mContainer = (LinearLayout) findViewById(R.id.activity_bind_container);
        mTitleView = (SupportTextView) findViewById(R.id.guide_detail);
        mActionTitleView = (SupportTextView) findViewById(R.id.sheet_action_title);
        sheetLeft = (ImageView) findViewById(R.id.sheet_action_left);
        sheetRight = (ImageView) findViewById(R.id.sheet_action_right);
        // The "next" icon rotated by 180 degrees serves as the back arrow, which calls finish.
        sheetLeft.setRotation(180);
        sheetLeft.setImageResource(R.drawable.icon_next);
        mChildView = View.inflate(mContext, R.layout.layout_turn_on_mia, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContainer.addView(mChildView, layoutParams);
        mGif = (ImageView) mChildView.findViewById(R.id.m_mia_gif);
        // Tapping the action title takes the alternate route in goOtherPage instead of the
        // right-hand next button.
        mActionTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goOtherPage();

            }
        });
        // A code matching neither value leaves the image and texts at their layout defaults, and
        // goOtherPage then does nothing for it.
        if (mProductNumber.equalsIgnoreCase("F0101")) {//mia1
            GlideUtils.loadGif(mContext, "file:///android_asset/gif_mia1_open.gif", mGif);
            mTitleView.setText(R.string.mia1_wifi_tip_0);
            mActionTitleView.setText(R.string.mia2_no_light);
        } else if (mProductNumber.equalsIgnoreCase("F0102")) {//mia2
            GlideUtils.loadGif(mContext, "file:///android_asset/gif_mia2_open.gif", mGif);
            mTitleView.setText(R.string.mia2_turn_ble_context);
            mActionTitleView.setText(R.string.mia2_no_light);
        }
        initClick();
    }


    /**
     * 跳转下个页面
     */
    private void goOtherPage() {
        // "F0101" opens setup mode and "F0102" opens the charging screen, each receiving the same
        // product code.
        if (mProductNumber.equalsIgnoreCase("F0101")) {
            Intent intent = new Intent(this, DeviceSetupModeActivity.class);
            intent.putExtra("mProductNumber", mProductNumber);
            startActivity(intent);
            startAnim();
        } else if (mProductNumber.equalsIgnoreCase("F0102")) {
            Intent intent = new Intent(this, DeviceChargeActivity.class);
            intent.putExtra("mProductNumber", mProductNumber);
            startActivity(intent);
            startAnim();
        }
    }

    public void initClick() {
        sheetLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //下一步
        sheetRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only "F0101" goes to Wi-Fi setup. Every other code, including unrecognised ones,
                // enters the Bluetooth permission path.
                if (mProductNumber.equalsIgnoreCase("F0101")) {
                    Intent intent = new Intent(DeviceTurnOnActivity.this, DeviceConnectWifiActivity.class);
                    intent.putExtra("mProductNumber", mProductNumber);
                    startActivity(intent);
                    startAnim();
                } else {
                    checkBlePermission();
                }
            }
        });
    }


    /**
     * When all permissions are already held, this goes straight to checkBleState. Otherwise it
     * starts a runtime request whose grant callback continues to checkBleState.
     */
    private void checkBlePermission() {
        if (!AndPermission.hasPermissions(mContext, permissions)) {
            AndPermission.with(mContext)
                    .runtime()
                    .permission(permissions)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            checkBleState();
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            //如果勾选了不再提示才处理
                            if (AndPermission.hasAlwaysDeniedPermission(mContext, permissions)) {
                                showPermissionDialog();
                            } else {
                                checkBlePermission();
                            }
                        }
                    }).start();
        } else {
            checkBleState();
        }

    }


    /**
     * The button text is chosen from the current denial state: a settings label when any
     * permission is permanently denied, or a plain OK label otherwise.
     */
    private void showPermissionDialog() {
        deniedPermissionDialog = new DeniedPermissionDialog(mContext);
        if (AndPermission.hasAlwaysDeniedPermission(mContext, permissions)) {
            deniedPermissionDialog.setGoSettingText(mContext.getResources().getString(R.string.action_go_to_settings));
        } else {
            deniedPermissionDialog.setGoSettingText(mContext.getResources().getString(R.string.ok_upper));
        }
        deniedPermissionDialog.setDismissListener(this);
        deniedPermissionDialog.setTitleText(R.string.tip_permissions_request_location);
        deniedPermissionDialog.setOnGoSettingsClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action runs 200 ms after the tap and re-reads the denial state at that
                // moment. If a permission is still permanently denied it opens the app's system
                // settings, otherwise it asks again.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (AndPermission.hasAlwaysDeniedPermission(mContext, permissions)) {
                            PermissionUtils.launchAppDetailsSettings();
                        } else {
                            checkBlePermission();
                        }
                    }
                }, 200);
            }
        });
        deniedPermissionDialog.show();

    }

    /**
     * Registered as the dialog's dismiss listener; dismissing the dialog triggers nothing further.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {

    }

    /**
     * 检查蓝牙状态
     */
    private void checkBleState() {
        // FastBle needs the application before it can report the adapter state or scan.
        BleManager.getInstance().init(getApplication());
        // If the adapter is off, this requests that it be switched on and shows a toast but does
        // not navigate, so the user has to tap next again once Bluetooth is on.
        if (!BleManager.getInstance().isBlueEnable()) {
            //没打开蓝牙
            BleManager.getInstance().enableBluetooth();
            ToastUtils.showLong(R.string.mia2_tip_turning_on_ble);
        } else {
            // Reached only with all permissions granted and Bluetooth enabled.
            Intent intent = new Intent(this, DeviceBleScanActivity.class);
            intent.putExtra("mProductNumber", mProductNumber);
            startActivity(intent);
            startAnim();
        }
    }


    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so the back navigation uses this pair of animations instead
        // of the default.
        overridePendingTransition(com.cybetor.common.R.anim.open_activity_to_x_from100np_to0_anim, com.cybetor.common.R.anim.open_activity_to_from0_to100p_anim);
    }
}
