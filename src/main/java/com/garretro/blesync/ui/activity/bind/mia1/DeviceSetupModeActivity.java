/*
 * Shows how to put the device into setup mode, using a looping GIF loaded from the app assets and
 * a text hint. The left button finishes the screen and the right one is hidden. Tapping the action
 * title opens DeviceChargeActivity and forwards mProductNumber unchanged.
 */
package com.garretro.blesync.ui.activity.bind.mia1;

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
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.BarUtils;
import com.garretro.blesync.R;
import com.garretro.blesync.ui.activity.bind.DeviceChargeActivity;

public class DeviceSetupModeActivity extends BaseActivity {

    View mChildView;

    ImageView mGif;

    SupportTextView mActionTitleView;

    ImageView sheetLeft;

    SupportTextView mTitleView;

    LinearLayout mContainer;
    /**
     * Read only when the action title is tapped and passed on under the "mProductNumber" extra
     * key, the same key the other bind screens use when starting the next screen.
     */
    String mProductNumber;
    ImageView sheetRight;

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
        mTitleView=(SupportTextView) findViewById(R.id.guide_detail);
        mActionTitleView=(SupportTextView) findViewById(R.id.sheet_action_title);
        sheetLeft=(ImageView)findViewById(R.id.sheet_action_left);
        sheetRight=(ImageView)findViewById(R.id.sheet_action_right);
        // Hidden because this screen has no forward step; the only way on is the action title.
        sheetRight.setVisibility(View.GONE);
        // The next-arrow icon turned 180 degrees acts as back.
        sheetLeft.setRotation(180);
        sheetLeft.setImageResource(R.drawable.icon_next);

        sheetLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Uses the same layout as the hotspot screen, with the child filling the shared container.
        mChildView = View.inflate(mContext, R.layout.layout_turn_on_mia, null);
        // 全屏显示
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        mContainer.addView(mChildView,params);

        mActionTitleView.setText(R.string.mia1_unable_to_turn_on_device);
        mTitleView.setText(R.string.mia1_enter_setup_mode_text);
        mGif = (ImageView) mChildView.findViewById(R.id.m_mia_gif);
        // Loaded through GlideUtils from the asset path so the GIF animates in the ImageView.
        GlideUtils.loadGif(mContext, "file:///android_asset/gif_mia1_open.gif", mGif);
        mActionTitleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DeviceSetupModeActivity.this, DeviceChargeActivity.class);
                intent.putExtra("mProductNumber", mProductNumber);
                startActivity(intent);
                // Runs after startActivity so the transition applies to the new screen. This
                // screen stays on the stack, so backing out of the charge screen returns here.
                startAnim();
            }
        });
    }

    @Override
    protected IToolbar getIToolbar() {
        return new BaseTitleToolbar(this, mContext.getResources().getString(R.string.title_enter_setup_mode));
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the same slide-out animation pair as the other bind screens when leaving.
        overridePendingTransition(com.cybetor.common.R.anim.open_activity_to_x_from100np_to0_anim, com.cybetor.common.R.anim.open_activity_to_from0_to100p_anim);
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }
}
