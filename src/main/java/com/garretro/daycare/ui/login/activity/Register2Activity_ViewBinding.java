/*
 * Connects the activity's annotated view fields to views in its layout and clears them again. Each
 * id is looked up with findRequiredViewAsType, which throws if the view is missing or has another
 * type. unbind nulls every field and can run only once, because a second call finds no target and
 * throws.
 */
package com.garretro.daycare.ui.login.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.view.CustomViewPager;
import com.cybetor.common.widget.SupportTextView;
import com.garretro.daycare.R;
import com.flyco.tablayout.CommonTabLayout;

public class Register2Activity_ViewBinding implements Unbinder {
  private Register2Activity target;

  @UiThread
  public Register2Activity_ViewBinding(Register2Activity target) {
    // Uses the window's decor view as the root, so the lookup searches the whole content
    // hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Register2Activity_ViewBinding(Register2Activity target, View source) {
    this.target = target;

    target.mActivityLoginScrollView = Utils.findRequiredViewAsType(source, R.id.m_activity_login_scroll_view, "field 'mActivityLoginScrollView'", ScrollView.class);
    target.sheetActionLeft = Utils.findRequiredViewAsType(source, R.id.sheet_action_left, "field 'sheetActionLeft'", ImageView.class);
    target.sheetActionTitle = Utils.findRequiredViewAsType(source, R.id.action_title, "field 'sheetActionTitle'", SupportTextView.class);
    target.sheetActionRight = Utils.findRequiredViewAsType(source, R.id.sheet_action_right, "field 'sheetActionRight'", ImageView.class);
    target.mRootContainer = Utils.findRequiredViewAsType(source, R.id.m_root_container, "field 'mRootContainer'", LinearLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.m_view_pager, "field 'mViewPager'", CustomViewPager.class);
    target.mSwitchView = Utils.findRequiredViewAsType(source, R.id.m_title_tab, "field 'mSwitchView'", CommonTabLayout.class);
  }

  /**
   * After this runs, the activity's view fields are null; onSoftInputChanged checks mRootContainer
   * for exactly this case.
   */
  @Override
  @CallSuper
  public void unbind() {
    Register2Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActivityLoginScrollView = null;
    target.sheetActionLeft = null;
    target.sheetActionTitle = null;
    target.sheetActionRight = null;
    target.mRootContainer = null;
    target.mViewPager = null;
    target.mSwitchView = null;
  }
}
