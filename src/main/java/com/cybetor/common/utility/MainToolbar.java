/*
 * Toolbar for the main screen, built on BaseMainToolbar, which takes only the activity and no
 * title. It asks for the NORMAL layout, and every click handler and view hook is empty, so no tap
 * on it closes or changes anything from this class.
 */
package com.cybetor.common.utility;

import android.widget.ImageView;

import com.cybetor.common.base.config.ToolbarConfig;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.base.ui.BaseMainToolbar;
import com.cybetor.common.widget.SupportTextView;

//主页的toolbar 子类实现
public class MainToolbar extends BaseMainToolbar {
    public MainToolbar(BaseActivity activity) {
        super(activity);
    }

    //获取使用哪种布局
    @Override
    public ToolbarConfig getToolbarConfig() {
        return ToolbarConfig.NORMAL;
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
