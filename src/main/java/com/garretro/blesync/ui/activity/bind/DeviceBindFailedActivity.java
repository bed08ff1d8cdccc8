package com.garretro.blesync.ui.activity.bind;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.utility.BaseTitleToolbar;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.garretro.blesync.R;
import com.garretro.blesync.ui.FirmWareUpdateActivity;
import com.garretro.blesync.ui.activity.bind.mia1.DeviceConnectWifiActivity;
import com.garretro.blesync.ui.activity.bind.mia1.DeviceSetWiFiInfoToMiaActivity;
import com.garretro.blesync.ui.activity.bind.mia2.DeviceBleScanActivity;

/**
 * Shared bind-failure screen; mProductNumber selects the text for each model.
 */
public class DeviceBindFailedActivity extends BaseActivity {
    LinearLayout mContainer;
    View mChildView;
    SupportTextView mTitleView;
    SupportTextView mActionTitleView;
    ImageView sheetLeft;
    ImageView sheetRight;
    //F0101 : mia1      F0102 : mia2
    String mProductNumber;
    ImageView mGif;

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
    protected void initView(Bundle savedInstanceState) {
        // The product number is needed to pick the failure text, so a missing extra throws at
        // once.
        if(!getIntent().hasExtra("mProductNumber")) {
            throw new IllegalArgumentException("需传入mProductNumber");
        }
        mProductNumber = getIntent().getStringExtra("mProductNumber");

        mContainer = (LinearLayout) findViewById(R.id.activity_bind_container);
        mTitleView = (SupportTextView) findViewById(R.id.guide_detail);
        mActionTitleView = (SupportTextView) findViewById(R.id.sheet_action_title);

        sheetLeft = (ImageView) findViewById(R.id.sheet_action_left);
        sheetRight = (ImageView) findViewById(R.id.sheet_action_right);

        sheetLeft.setVisibility(View.GONE);

        mChildView = View.inflate(mContext, R.layout.layout_turn_on_mia, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mContainer.addView(mChildView, params);

        // Completion closes the scan, firmware, turn-on and Wi-Fi setup screens so the user leaves
        // the bind flow, then closes this one.
        sheetRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finishActivity(DeviceBleScanActivity.class);
                ActivityUtils.finishActivity(FirmWareUpdateActivity.class);
                ActivityUtils.finishActivity(DeviceTurnOnActivity.class);

                ActivityUtils.finishActivity(DeviceConnectWifiActivity.class);
                ActivityUtils.finishActivity(DeviceSetWiFiInfoToMiaActivity.class);
                finish();
            }
        });

        mGif = (ImageView) mChildView.findViewById(R.id.m_mia_gif);
        mGif.setImageResource(R.drawable.bind_failed);

        // Case does not matter here; any code besides F0101 or F0102 leaves the layout's default
        // text.
        if(mProductNumber.equalsIgnoreCase("F0101")) {
            mTitleView.setText(R.string.mia1_bind_failedd);
        } else if(mProductNumber.equalsIgnoreCase("F0102")) {
            mTitleView.setText(R.string.mia2_bind_failed);
        }
    }

    @Override
    protected IToolbar getIToolbar() {
        return new BaseTitleToolbar(DeviceBindFailedActivity.this, mContext.getResources().getString(R.string.title_oops));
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
