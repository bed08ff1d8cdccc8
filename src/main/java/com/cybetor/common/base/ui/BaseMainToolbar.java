/*
 * Builds a toolbar from an inflated layout and hands its left image, title and right image to
 * subclass hooks to customize. It then routes their taps to subclass callbacks. Each getToolbar
 * call inflates a new view and overwrites the stored child references, so the fields always point
 * at the latest toolbar. Call setBackground before getToolbar, or its color is not applied.
 */
package com.cybetor.common.base.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.cybetor.common.R;
import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.view.CircleImageView;
import com.cybetor.common.widget.SupportTextView;

public abstract class BaseMainToolbar implements IToolbar {
    protected BaseActivity mActivity;
    private Toolbar mToolbarView;
    private SupportTextView mTitleText;
    private ImageView mRightImage;
    private CircleImageView mLeftImage;
    /**
     * Passed straight to setBackgroundColor, where 0 means unset, so a fully transparent color
     * cannot be requested this way.
     */
    private int background;

    public BaseMainToolbar(BaseActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public Toolbar getToolbar() {
        mToolbarView =
            (Toolbar)View.inflate(mActivity, R.layout.view_default_toolbar, null);
        mLeftImage = (CircleImageView)mToolbarView.findViewById(R.id.default_toolbar_left_image);
        mTitleText = (SupportTextView)mToolbarView.findViewById(R.id.default_toolbar_title);
        mRightImage = (ImageView)mToolbarView.findViewById(R.id.default_toolbar_right_image);
        // 让子类定制三个子View
        getTitleTextView(mTitleText);
        getRightView(mRightImage);
        getLeftView(mLeftImage);
        // This runs after the hooks, so any click listener a hook sets on these views is replaced,
        // because a view keeps only one OnClickListener.
        initClickListener();
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(
            Toolbar.LayoutParams.MATCH_PARENT,
            Toolbar.LayoutParams.WRAP_CONTENT);
        mToolbarView.setLayoutParams(params);
        // Only NORMAL forces all three views visible; every other config keeps the visibility set
        // by the layout or the hooks.
        switch (getToolbarConfig()) {
            case NORMAL:
                mLeftImage.setVisibility(View.VISIBLE);
                mTitleText.setVisibility(View.VISIBLE);
                mRightImage.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        if (background != 0) {
            mToolbarView.setBackgroundColor(background);
        }

        return mToolbarView;
    }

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

    /**
     * Stores the value for the next getToolbar call and returns this for chaining. Although the
     * parameter is named resId, the value is used as a color, e.g. 0xFF000000 for opaque black.
     */
    public BaseMainToolbar setBackground(int resId) {
        background = resId;
        return this;
    }
}
