/*
 * Shows the first step of adding a device: a screen with two selectable cards and a tappable store
 * link, built by inflating a child layout into the shared bind container. initView finds the
 * toolbar views, inserts the child layout, styles the hint text with spans and then calls
 * initClick, which has to run after the views are found because it attaches listeners to them.
 * Tapping a card calls goNext with 0 or 1, which maps to a product number sent as the
 * "mProductNumber" extra to the power-on screen. The left toolbar icon closes the screen with a
 * custom exit animation.
 */
package com.garretro.blesync.ui.activity.bind;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.utility.BaseTitleToolbar;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.BarUtils;
import com.garretro.blesync.R;

/**
 * @description: 添加设备第1页
 */
public class DeviceChooseMiaActivity extends BaseActivity {

    //单独处理布局
    LinearLayout mContainer;

    ImageView sheetLeft;

    SupportTextView detailsTitle;
    ImageView sheetRight;
    SupportTextView sheetTitle;
    View mChildView;
    /**
     * Both cards are looked up inside mChildView rather than the activity layout, so they are null
     * until initView has inflated it.
     */
    LinearLayout mia1Container;
    LinearLayout mia2Container;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_device;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected IToolbar getIToolbar() {
        return new BaseTitleToolbar(this, mContext.getResources().getString(R.string.title_choose_mia));
    }


    @Override
    protected void initConfig() {
        super.initConfig();
        // Runs after super.initConfig so this status bar colour is the one left in place.
        int color = mContext.getResources().getColor(com.cybetor.common.R.color.color_ff365187);
        BarUtils.setStatusBarColor(mActivity, color);
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        mContainer = (LinearLayout) findViewById(R.id.activity_bind_container);
        sheetLeft = (ImageView) findViewById(R.id.sheet_action_left);
        sheetRight = (ImageView) findViewById(R.id.sheet_action_right);
        sheetTitle = findViewById(R.id.sheet_action_title);
        detailsTitle = findViewById(R.id.guide_detail);
        // The right toolbar action is hidden because this page moves forward only through the two
        // cards.
        sheetRight.setVisibility(View.GONE);
        // Inflated with a null parent, so its layout params must be set explicitly before addView
        // for it to fill the container and stay centred.
        mChildView = View.inflate(mContext, R.layout.layout_choose_mia, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        mChildView.setLayoutParams(layoutParams);
        mContainer.addView(mChildView);
        mia1Container = (LinearLayout) mChildView.findViewById(R.id.choose_mia1);
        mia2Container = (LinearLayout) mChildView.findViewById(R.id.choose_mia2);

        mia1Container.setBackgroundResource(R.drawable.bg_choose_mia_white);
        mia2Container.setBackgroundResource(R.drawable.bg_choose_mia_white);
        // Span offsets trace over this 45-character text: 0 to 21 is "No device yet? Go to ", 21
        // to 34 is "online store " (trailing space included) and 34 to 45 is "to buy one.", so
        // editing the sentence means recounting every offset below.
        SpannableString spannableString = new SpannableString("No device yet? Go to online store to buy one.");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // The link opens the store page in whatever app handles ACTION_VIEW for that URI.
                Uri uri = Uri.parse("https://shop.example/collections/all");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        };
        spannableString.setSpan(clickableSpan, 21, 34, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.white)), 0, 21, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorPrimary)), 21, 34, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.white)), 34, 45, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod the ClickableSpan is drawn but taps on it are never
        // delivered.
        detailsTitle.setMovementMethod(LinkMovementMethod.getInstance());
        detailsTitle.setText(spannableString);
        initClick();
    }


    public void initClick() {
        sheetLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mia1Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext(0);
            }
        });
        mia2Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext(1);
            }
        });
    }


    /**
     * 切换字体颜色
     */
    private void changeTextViewColor(LinearLayout linearLayout, boolean isWhite) {
        // Finds the two text children by their "text_name" and "text_info" tags and gives both
        // black text when isWhite is true, or white text otherwise.
        SupportTextView miaName = (SupportTextView) linearLayout.findViewWithTag("text_name");
        miaName.setTextColor(mContext.getResources().getColor((isWhite ? R.color.color_black : R.color.color_white)));
        SupportTextView miaInfo = (SupportTextView) linearLayout.findViewWithTag("text_info");
        miaInfo.setTextColor(mContext.getResources().getColor((isWhite ? R.color.color_black : R.color.color_white)));
    }

    /**
     * 跳转去添加ＭＩＡ
     */
    private void goNext(int index) {
        Intent intent = new Intent(this, DeviceTurnOnActivity.class);
        // Index 0 sends "F0101" and 1 sends "F0102". Any other index adds no extra, and
        // DeviceTurnOnActivity then throws in initView.
        switch (index){
            case 0:
                intent.putExtra("mProductNumber", "F0101");
                break;
            case 1:
                intent.putExtra("mProductNumber", "F0102");
                break;
        }
        startActivity(intent);
        startAnim();
    }


    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the transition applies to this closing screen.
        overridePendingTransition(com.cybetor.common.R.anim.open_activity_to_no_anim, com.cybetor.common.R.anim.open_activity_to_from0_to100p_anim);

    }
}
