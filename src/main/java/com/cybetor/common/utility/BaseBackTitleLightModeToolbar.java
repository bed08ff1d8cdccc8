/*
 * Toolbar that shows a back button with a title, built with the three-argument BaseToolbar
 * constructor. Tapping either side image closes the host activity, while title taps and the three
 * view hooks do nothing.
 */
package com.cybetor.common.utility;

import android.widget.ImageView;

import com.cybetor.common.base.config.ToolbarConfig;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.base.ui.BaseToolbar;
import com.cybetor.common.widget.SupportTextView;

//返回键+标题的toolbar 子类实现
public class BaseBackTitleLightModeToolbar extends BaseToolbar {
    public BaseBackTitleLightModeToolbar(BaseActivity activity, String toolbarTitle) {
        // The flag is false here, where the dark-mode toolbars pass true.
        super(activity, toolbarTitle,false);
    }

    @Override
    public ToolbarConfig getToolbarConfig() {
        return ToolbarConfig.BACK_WITH_TITLE;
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
