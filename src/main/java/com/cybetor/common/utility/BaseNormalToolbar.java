/*
 * NORMAL-layout toolbar made through the two-argument BaseToolbar constructor. It matches
 * BaseNormalDarkModeToolbar except that it passes no extra flag. A tap on the left image finishes
 * the host activity, and the right image, the title and the view hooks are given no behaviour.
 */
package com.cybetor.common.utility;

import android.widget.ImageView;

import com.cybetor.common.base.config.ToolbarConfig;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.base.ui.BaseToolbar;
import com.cybetor.common.widget.SupportTextView;

//标题+返回键
public class BaseNormalToolbar extends BaseToolbar {
    public BaseNormalToolbar(BaseActivity activity, String toolbarTitle) {
        super(activity, toolbarTitle);
    }

    @Override
    public ToolbarConfig getToolbarConfig() {
        return ToolbarConfig.NORMAL;
    }

    @Override
    public void onLeftImageClicked() {
        mActivity.finish();
    }

    @Override
    public void onRightImageClicked() {

    }

    @Override
    public void onTitleClicked() {

    }

    @Override
    public void getLeftView(ImageView leftImageView) {

    }

    @Override
    public void getRightView(ImageView rightImageView) {

    }

    @Override
    public void getTitleTextView(SupportTextView centerTextView) {

    }
}
