/*
 * JUST_TITLE toolbar built with the three-argument BaseToolbar constructor and a false flag, which
 * is its only difference from BaseTitleDarkModeToolbar. Its left and right image handlers finish
 * the host activity. The title handler and the hooks for the left, right and title views are
 * empty.
 */
package com.cybetor.common.utility;

import android.widget.ImageView;

import com.cybetor.common.base.config.ToolbarConfig;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.base.ui.BaseToolbar;
import com.cybetor.common.widget.SupportTextView;

//只有标题的toolbar  子类实现
public class BaseTitleLightModeToolbar extends BaseToolbar {
    public BaseTitleLightModeToolbar(BaseActivity activity, String toolbarTitle) {
        super(activity, toolbarTitle,false);
    }

    @Override
    public ToolbarConfig getToolbarConfig() {
        return ToolbarConfig.JUST_TITLE;
    }

    @Override
    public void onLeftImageClicked() {
        mActivity.finish();
    }

    @Override
    public void onRightImageClicked() {
        mActivity.finish();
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
