/*
 * Toolbar for the JUST_RIGHT layout, created through the two-argument BaseToolbar constructor with
 * a title string. Both image handlers finish the host activity, including the left one, even
 * though the layout is chosen for the right side. The title handler and the three view hooks stay
 * empty.
 */
package com.cybetor.common.utility;

import android.widget.ImageView;

import com.cybetor.common.base.config.ToolbarConfig;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.base.ui.BaseToolbar;
import com.cybetor.common.widget.SupportTextView;

//只有右边返回键的toolbar 子类实现
public class BaseRightToolbar extends BaseToolbar {
    public BaseRightToolbar(BaseActivity activity, String toolbarTitle) {
        super(activity, toolbarTitle);
    }

    @Override
    public ToolbarConfig getToolbarConfig() {
        return ToolbarConfig.JUST_RIGHT;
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
