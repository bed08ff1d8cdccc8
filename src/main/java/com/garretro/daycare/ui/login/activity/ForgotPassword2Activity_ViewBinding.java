/*
 * Fills the activity's five view fields by resource id and clears them again on unbind. The
 * one-argument constructor looks them up in the window's decor view. Each lookup is required, so
 * the layout must hold every id as a view of the stated type, or construction fails.
 */
package com.garretro.daycare.ui.login.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.view.CustomViewPager;
import com.garretro.daycare.R;
import com.flyco.tablayout.CommonTabLayout;

public class ForgotPassword2Activity_ViewBinding implements Unbinder {
  private ForgotPassword2Activity target;

  public ForgotPassword2Activity_ViewBinding(ForgotPassword2Activity target) {
    // Uses the whole window as the view tree, so it must run after the activity's content view is
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public ForgotPassword2Activity_ViewBinding(ForgotPassword2Activity target, View source) {
    this.target = target;

    target.sheetActionLeft = Utils.findRequiredViewAsType(source, R.id.sheet_action_left, "field 'sheetActionLeft'", ImageView.class);
    target.sheetActionRight = Utils.findRequiredViewAsType(source, R.id.sheet_action_right, "field 'sheetActionRight'", ImageView.class);
    target.mRootContainer = Utils.findRequiredViewAsType(source, R.id.m_root_container, "field 'mRootContainer'", LinearLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.m_view_pager, "field 'mViewPager'", CustomViewPager.class);
    target.mSwitchView = Utils.findRequiredViewAsType(source, R.id.m_title_tab, "field 'mSwitchView'", CommonTabLayout.class);
  }

  @Override
  public void unbind() {
    ForgotPassword2Activity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point, code that touches these fields has to handle null, as onSoftInputChanged
    // does.
    target.sheetActionLeft = null;
    target.sheetActionRight = null;
    target.mRootContainer = null;
    target.mViewPager = null;
    target.mSwitchView = null;
  }
}
