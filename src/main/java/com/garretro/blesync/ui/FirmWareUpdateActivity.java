package com.garretro.blesync.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.utility.BaseBackTitleLightModeToolbar;
import com.cybetor.common.utils.GlideUtils;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.garretro.blesync.R;
import com.garretro.blesync.result.DeviceEntity;
import com.garretro.blesync.ui.contract.FirmWareContract;
import com.garretro.blesync.ui.presenter.FirmWareUpgradePresenter;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.callback.FindMultiCallback;

/**
 * Shows the firmware upgrade of one device, found by the "mac" extra, and reflects the presenter's
 * status callbacks.
 */
public class FirmWareUpdateActivity extends BaseActivity<FirmWareUpgradePresenter> implements FirmWareContract{
    LinearLayout mContainer;
    ImageView mGif;
    SupportTextView mTitle;
    SupportTextView mProgress;
    SupportTextView mTitleView;
    ImageView sheetLeft;
    ImageView sheetRight;
    String mMac;
    DeviceEntity mDeviceEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_firmware;
    }

    @Override
    public void initPresenter() {
        // The presenter reports progress through this view, so it must be attached before
        // preUpgrade runs.
        mPresenter.setVM(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        int color = mContext.getResources().getColor(com.cybetor.common.R.color.color_ff365187);
        BarUtils.setStatusBarColor(mActivity, color);
        // A missing "mac" extra stops the screen here, because the local lookup below cannot work
        // without it.
        if(!getIntent().hasExtra("mac")) {
            throw new IllegalArgumentException("需传入mac");
        }
        mMac = getIntent().getStringExtra("mac");

        mContainer = (LinearLayout) findViewById(R.id.activity_bind_container);
        mGif = (ImageView) findViewById(R.id.m_gif);
        mTitleView = (SupportTextView) findViewById(R.id.guide_detail);

        sheetLeft = (ImageView) findViewById(R.id.sheet_action_left);
        sheetRight = (ImageView) findViewById(R.id.sheet_action_right);
        sheetLeft.setVisibility(View.GONE);
        // Completion stays disabled and dimmed until the upgrade either finishes or fails.
        sheetRight.setEnabled(false);
        sheetRight.setAlpha(0.6f);
        sheetRight.setImageResource(R.drawable.icon_complete);

        sheetRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 1011 is returned when the user taps completion, whatever the outcome
                // of the upgrade.
                setResult(1011);
                finish();
            }
        });

        mTitle = (SupportTextView) findViewById(R.id.m_title);
        mProgress = (SupportTextView) findViewById(R.id.m_progress);
        GlideUtils.loadGif(mContext, "file:///android_asset/gif_firmware_transferring.gif", mGif);

        // Load the locally stored device for this mac, then start the upgrade
        LitePal.where("macaddress = ?", mMac)
                .findAsync(DeviceEntity.class)
                .listen(new FindMultiCallback<DeviceEntity>() {
                    @Override
                    public void onFinish(List<DeviceEntity> list) {
                        // The upgrade needs a stored record; an empty or null result throws
                        // instead of going on without a device.
                        if(null == list || list.isEmpty()) {
                            throw new IllegalArgumentException("在本地未找到此设备：mac = " + mMac);
                        }
                        // If several records share the mac, only the first is upgraded.
                        mDeviceEntity = list.get(0);
                        preUpgrade();
                    }
                });
    }

    /**
     * Starts the upgrade using the download address of the device's new firmware version.
     */
    private void preUpgrade() {
        // Expects the stored entity to already carry new version info; a null value there fails
        // here.
        mPresenter.upGrade(mDeviceEntity, mDeviceEntity.getNewHardVersionInfo().getDownloadAddress());
    }

    @Override
    protected IToolbar getIToolbar() {
        return new BaseBackTitleLightModeToolbar(FirmWareUpdateActivity.this, "Update Firmware");
    }

    @Override
    public void onUpgradeProgress(int status) {
        String tip = "";
        String gif = "file:///android_asset/gif_firmware_upgrading.gif";
        if(0 == status) {
            tip = mContext.getResources().getString(R.string.tip_firmware_update_downloading_oad_file);
            mProgress.setVisibility(View.GONE);
        } else if(2 == status) {
            tip = mContext.getResources().getString(R.string.tip_firmware_update_context);
            // Only status 2 shows the percentage view, so onProgress text is visible just in that
            // phase.
            mProgress.setVisibility(View.VISIBLE);
        } else if(3 == status) {
            tip = mContext.getResources().getString(R.string.tip_firmware_update_mia2);
            mProgress.setVisibility(View.GONE);
        } else if(4 == status) {
            tip = mContext.getResources().getString(R.string.tip_firmwarw_update_complete);
            gif = "file:///android_asset/gif_firmware_upgrade_success.gif";
            mProgress.setVisibility(View.GONE);
        }
        GlideUtils.loadGif(mContext, gif, mGif);
        mTitle.setText(tip);
    }

    @Override
    public void onProgress(int progress) {
        mProgress.setText(progress + "%");
    }

    @Override
    public void onUpgradeComplete(String mac) {
        sheetRight.setEnabled(true);
        sheetRight.setAlpha(1f);
    }

    @Override
    public void onUpgradeFailed(int status, String mac) {
        GlideUtils.loadGif(mContext, "file:///android_asset/gif_firmware_upgrade_failed.gif", mGif);
        String errorTip = "";
        mProgress.setVisibility(View.GONE);
        sheetRight.setEnabled(true);
        sheetRight.setAlpha(1f);

        // For -1, -2 and -4 the number is shown next to the message, e.g. "<fail text>, -2 :
        // <timeout text>".
        if(-1 == status) {
            errorTip = mContext.getResources().getString(R.string.tip_firmwarw_update_fail) + ", -1"
                    + " : "
                    + mContext.getResources().getString(R.string.tip_firmware_update_failed_ble_failed);
        } else if(-2 == status) {
            errorTip = mContext.getResources().getString(R.string.tip_firmwarw_update_fail) + ", -2"
                    + " : "
                    + mContext.getResources().getString(R.string.tip_firmware_update_failed_transfer_timeout);
        } else if(-5 == status) {
            errorTip = mContext.getResources().getString(R.string.tip_firmware_update_downloaded_oad_failed);
        } else if(-4 == status) {
            errorTip = mContext.getResources().getString(R.string.tip_firmwarw_update_fail) + ", -4"
                    + " : "
                    + mContext.getResources().getString(R.string.tip_firmware_update_failed_wrong_version);
        }

        mTitle.setText(errorTip);
        mPresenter.cancelUpgrade();
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling again here stops a transfer that is still running when the screen closes;
        // onUpgradeFailed may already have cancelled it.
        mPresenter.cancelUpgrade();
    }

    @Override
    public void showErrorTip(int code, String msg) {
        LogUtils.e(code + " : " + msg);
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
    public void finish() {
        super.finish();
        // The exit animation is applied after super.finish() so it replaces the default close
        // transition.
        overridePendingTransition(com.cybetor.common.R.anim.open_activity_to_no_anim, com.cybetor.common.R.anim.open_activity_to_from0_to100p_anim);
    }
}
