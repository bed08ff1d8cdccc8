/*
 * Finds the six views of Login2Activity by id and stores them in its fields, then sets those
 * fields back to null on unbind.
 */
package com.garretro.daycare.ui.login.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.view.CustomViewPager;
import com.garretro.daycare.R;
import com.flyco.tablayout.CommonTabLayout;

public class Login2Activity_ViewBinding implements Unbinder {
    private Login2Activity target;

    public Login2Activity_ViewBinding(Login2Activity target) {
        // Searching from the window's decor view covers the whole layout of the activity.
        this(target, target.getWindow().getDecorView());
    }

    public Login2Activity_ViewBinding(Login2Activity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has the wrong type; the quoted field
        // name goes into the error message.
        target.sheetActionLeft = Utils.findRequiredViewAsType(source, R.id.sheet_action_left, "field 'sheetActionLeft'", ImageView.class);
        target.sheetActionRight = Utils.findRequiredViewAsType(source, R.id.sheet_action_right, "field 'sheetActionRight'", ImageView.class);
        target.mActivityLoginScrollView = Utils.findRequiredViewAsType(source, R.id.m_activity_login_scroll_view, "field 'mActivityLoginScrollView'", ScrollView.class);
        target.mRootContainer = Utils.findRequiredViewAsType(source, R.id.m_root_container, "field 'mRootContainer'", LinearLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.m_view_pager, "field 'mViewPager'", CustomViewPager.class);
        target.mSwitchView = Utils.findRequiredViewAsType(source, R.id.m_title_tab, "field 'mSwitchView'", CommonTabLayout.class);
    }

    @Override
    public void unbind() {
        Login2Activity target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is dropped first, so this binding no longer holds on to the
        // activity.
        this.target = null;

        target.sheetActionLeft = null;
        target.sheetActionRight = null;
        target.mActivityLoginScrollView = null;
        target.mRootContainer = null;
        target.mViewPager = null;
        target.mSwitchView = null;

    }
}
