/*
 * Back-plus-title toolbar that selects the BACK_WITH_TITLE layout through the two-argument
 * BaseToolbar constructor. Unlike the other back toolbars, all of its click handlers are empty, so
 * tapping the left or right image does nothing in this class and does not close the activity.
 */
package com.cybetor.common.utility;

import android.widget.ImageView;

import com.cybetor.common.base.config.ToolbarConfig;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.base.ui.BaseToolbar;
import com.cybetor.common.widget.SupportTextView;

//返回键+标题的toolbar 子类实现
public class BaseBackTitleSupportToolbar extends BaseToolbar {
    public BaseBackTitleSupportToolbar(BaseActivity activity, String toolbarTitle) {
        super(activity, toolbarTitle);
    }

    @Override
    public ToolbarConfig getToolbarConfig() {
        return ToolbarConfig.BACK_WITH_TITLE;
    }

    @Override
    public void onLeftImageClicked() {
        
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
