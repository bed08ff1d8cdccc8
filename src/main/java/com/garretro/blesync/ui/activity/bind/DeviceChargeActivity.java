package com.garretro.blesync.ui.activity.bind;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.utility.BaseTitleToolbar;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.BarUtils;
import com.garretro.blesync.R;

/**
 * Charging hint screen; it reads no extras even though mProductNumber is declared.
 */
public class DeviceChargeActivity extends BaseActivity {
    LinearLayout mContainer;
    View mChildView;
    ImageView mGif;
    SupportTextView mTitleView;
    SupportTextView mActionTitleView;
    ImageView sheetLeft;
    ImageView sheetRight;
    //F0101 : mia1      F0102 : mia2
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
    protected void initView(Bundle savedInstanceState) {
        mContainer = (LinearLayout) findViewById(R.id.activity_bind_container);
        mTitleView = (SupportTextView) findViewById(R.id.guide_detail);
        mActionTitleView = (SupportTextView) findViewById(R.id.sheet_action_title);

        sheetLeft = (ImageView) findViewById(R.id.sheet_action_left);
        sheetRight = (ImageView) findViewById(R.id.sheet_action_right);
        // Only the left button is shown here; turned 180 degrees, the next icon works as a back
        // arrow.
        sheetRight.setVisibility(View.GONE);
        sheetLeft.setRotation(180f);
        sheetLeft.setImageResource(R.drawable.icon_next);
        sheetLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only closes this screen, so the user returns to the previous step of the
                // flow.
                finish();
            }
        });

        mChildView = View.inflate(mContext, R.layout.layout_turn_on_mia, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mContainer.addView(mChildView, params);

        mGif = (ImageView) mChildView.findViewById(R.id.m_mia_gif);

        // The text and image are fixed and do not depend on the product model.
        mTitleView.setText(R.string.mia2_wifi_tip_2);
        mGif.setImageResource(R.drawable.low_bare);
    }

    @Override
    protected IToolbar getIToolbar() {
        return new BaseTitleToolbar(DeviceChargeActivity.this, mContext.getResources().getString(R.string.title_charge_your_mia));
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Uses a different enter animation than the bind screens, which fits going back a step
        // rather than leaving the flow.
        overridePendingTransition(com.cybetor.common.R.anim.open_activity_to_x_from100np_to0_anim, com.cybetor.common.R.anim.open_activity_to_from0_to100p_anim);
    }
}
