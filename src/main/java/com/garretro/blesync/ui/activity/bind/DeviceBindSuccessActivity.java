package com.garretro.blesync.ui.activity.bind;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.utility.BaseTitleToolbar;
import com.cybetor.common.utils.GlideUtils;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.garretro.blesync.R;
import com.garretro.blesync.ui.FirmWareUpdateActivity;
import com.garretro.blesync.ui.activity.bind.mia1.DeviceConnectWifiActivity;
import com.garretro.blesync.ui.activity.bind.mia1.DeviceSetWiFiInfoToMiaActivity;
import com.garretro.blesync.ui.activity.bind.mia2.DeviceBleScanActivity;

/**
 * Shown when binding ends successfully; the text depends on the product number.
 */
public class DeviceBindSuccessActivity extends BaseActivity {
    /**
     * Neither this field nor mac is set by the shown code.
     */
    String mac;
    private LinearLayout mContainer;
    private SupportTextView mTitleView;
    private View mChildView;
    private ImageView sheetLeft;
    private ImageView sheetRight;
    private ImageView mGif;
    String mProductNumber;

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
        int color = mContext.getResources().getColor(com.cybetor.common.R.color.color_ff365187);
        BarUtils.setStatusBarColor(mActivity, color);
    }

    @Override
    protected IToolbar getIToolbar() {
        return new BaseTitleToolbar(DeviceBindSuccessActivity.this, mContext.getResources().getString(R.string.title_setup_complete));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // initConfig already sets this status bar color; setting it again here gives the same
        // result.
        int color = mContext.getResources().getColor(com.cybetor.common.R.color.color_ff365187);
        BarUtils.setStatusBarColor(mActivity, color);
        // Like the failure screen, this needs the "mProductNumber" extra and throws without it.
        if(!getIntent().hasExtra("mProductNumber")) {
            throw new IllegalArgumentException("需传入mProductNumber");
        }
        mProductNumber = getIntent().getStringExtra("mProductNumber");

        mContainer = (LinearLayout) findViewById(R.id.activity_bind_container);
        sheetLeft = (ImageView) findViewById(R.id.sheet_action_left);
        sheetRight = (ImageView) findViewById(R.id.sheet_action_right);
        mTitleView = (SupportTextView) findViewById(R.id.guide_detail);

        mChildView = View.inflate(mContext, R.layout.layout_turn_on_mia, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mContainer.addView(mChildView, params);

        mGif = (ImageView) mChildView.findViewById(R.id.m_mia_gif);

        // Matched without regard to case; an unknown code keeps the layout's default title.
        if(mProductNumber.equalsIgnoreCase("F0101")) {
            mTitleView.setText(R.string.mia1_connect_ble_success);
        } else if(mProductNumber.equalsIgnoreCase("F0102")) {
            mTitleView.setText(R.string.mia2_connect_ble_success);
        }

        GlideUtils.loadGif(mContext, "file:///android_asset/gif_bind_complete_success.gif", mGif);
        initClick();
    }

    /**
     * Called from initView after the views are bound, since it uses sheetLeft and sheetRight.
     */
    public void initClick() {
        sheetLeft.setVisibility(View.GONE);
        sheetRight.setImageResource(R.drawable.icon_complete);

        sheetRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the failure screen, this also closes DeviceChooseMiaActivity, so the
                // whole flow back to model choice is closed.
                ActivityUtils.finishActivity(DeviceChooseMiaActivity.class);
                ActivityUtils.finishActivity(DeviceBleScanActivity.class);
                ActivityUtils.finishActivity(FirmWareUpdateActivity.class);
                ActivityUtils.finishActivity(DeviceTurnOnActivity.class);

                ActivityUtils.finishActivity(DeviceConnectWifiActivity.class);
                ActivityUtils.finishActivity(DeviceSetWiFiInfoToMiaActivity.class);
                finish();
            }
        });
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(com.cybetor.common.R.anim.open_activity_to_no_anim, com.cybetor.common.R.anim.open_activity_to_from0_to100p_anim);
    }
}
