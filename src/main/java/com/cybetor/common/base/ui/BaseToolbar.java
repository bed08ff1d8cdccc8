/*
 * Builds a back-navigation toolbar with a light or dark theme, an optional fixed title, and a
 * per-subclass choice of which of its three child views show. getToolbar inflates a fresh view,
 * applies the theme, runs the subclass hooks, writes the constructor title, attaches click
 * callbacks, and finally sets visibility from getToolbarConfig. Each step can overwrite the one
 * before, so this order decides what wins: the hooks override the theme, and the title and
 * visibility rules override the hooks.
 */
package com.cybetor.common.base.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.cybetor.common.R;
import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.base.config.ToolbarConfig;
import com.cybetor.common.widget.SupportTextView;

public abstract class BaseToolbar implements IToolbar {
    protected BaseActivity mActivity;
    private String mTitle;
    private Toolbar mToolbarView;
    private SupportTextView mTitleText;
    private ImageView mRightImage;
    private ImageView mLeftImage;
    /**
     * Stays false unless the three-argument constructor is used, and is read only when getToolbar
     * builds the view.
     */
    private boolean darkMode = false;

    private LinearLayout mToolbarContainer;

    public BaseToolbar(BaseActivity activity, String title) {
        this.mActivity = activity;
        this.mTitle = title;
    }

    public BaseToolbar(BaseActivity activity, String title, boolean darkMode) {
        this.mActivity = activity;
        this.mTitle = title;
        this.darkMode = darkMode;
    }

    @Override
    public Toolbar getToolbar() {
        mToolbarView =
            (Toolbar)View.inflate(mActivity, R.layout.view_base_toolbar, null);
        mToolbarContainer = (LinearLayout) mToolbarView.findViewById(R.id.toolbar_container);
        mLeftImage = (ImageView)mToolbarView.findViewById(R.id.default_toolbar_left_image);
        mTitleText = (SupportTextView)mToolbarView.findViewById(R.id.default_toolbar_title);
        mRightImage = (ImageView)mToolbarView.findViewById(R.id.default_toolbar_right_image);

        // Dark mode uses the color_ff365187 background, the icon_back image and white title text.
        // Light mode uses a white background and icon_back_blue, and keeps the layout's title
        // color.
        if (darkMode) {
            mToolbarContainer.setBackgroundColor(mActivity.mContext.getResources().getColor(R.color.color_ff365187));
            mLeftImage.setImageResource(R.drawable.icon_back);
            mTitleText.setTextColor(Color.WHITE);
        } else {
            mToolbarContainer.setBackgroundColor(mActivity.mContext.getResources().getColor(R.color.white));
            mLeftImage.setImageResource(R.drawable.icon_back_blue);
        }

        // 让子类定制三个子View
        getTitleTextView(mTitleText);
        getLeftView(mLeftImage);
        getRightView(mRightImage);

        // This comes after the hooks, so a non-empty constructor title replaces any text set in
        // getTitleTextView. A null or empty title leaves that text alone.
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleText.setText(mTitle);
        }

        initClickListener();
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(
            Toolbar.LayoutParams.MATCH_PARENT,
            Toolbar.LayoutParams.WRAP_CONTENT);
        mToolbarView.setLayoutParams(params);

        // getToolbarConfig is called again for each branch, so it must return the same value every
        // time. Hidden views use INVISIBLE, which keeps their layout space: for JUST_BACK only the
        // left image shows, yet the title and right image still take up room. A config that
        // matches no branch leaves every visibility unchanged.
        if (getToolbarConfig() == ToolbarConfig.BACK_WITH_TITLE) {
            mLeftImage.setVisibility(View.VISIBLE);
            mTitleText.setVisibility(View.VISIBLE);
            mRightImage.setVisibility(View.INVISIBLE);
        } else if (getToolbarConfig() == ToolbarConfig.JUST_BACK) {
            mLeftImage.setVisibility(View.VISIBLE);
            mTitleText.setVisibility(View.INVISIBLE);
            mRightImage.setVisibility(View.INVISIBLE);
        } else if (getToolbarConfig() == ToolbarConfig.JUST_RIGHT) {
            mLeftImage.setVisibility(View.INVISIBLE);
            mTitleText.setVisibility(View.INVISIBLE);
            mRightImage.setVisibility(View.VISIBLE);
        } else if (getToolbarConfig() == ToolbarConfig.JUST_TITLE) {
            mLeftImage.setVisibility(View.INVISIBLE);
            mTitleText.setVisibility(View.VISIBLE);
            mRightImage.setVisibility(View.INVISIBLE);
        } else if (getToolbarConfig() == ToolbarConfig.NORMAL) {
            mLeftImage.setVisibility(View.VISIBLE);
            mTitleText.setVisibility(View.VISIBLE);
            mRightImage.setVisibility(View.VISIBLE);
        } else if (getToolbarConfig() == ToolbarConfig.RIGHT_WITH_TITLE) {
            mLeftImage.setVisibility(View.INVISIBLE);
            mTitleText.setVisibility(View.VISIBLE);
            mRightImage.setVisibility(View.VISIBLE);
        }

        return mToolbarView;
    }

    /**
     * These listeners are attached after the hooks, so they replace any listener a hook set on the
     * same views and send each tap to the matching subclass callback.
     */
    private void initClickListener() {
        mLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftImageClicked();
            }
        });

        mTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleClicked();
            }
        });


        mRightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightImageClicked();
            }
        });
    }
}
