/*
 * Binds HealthListActivity's tab layout and view pager fields to their views by id, searching from
 * the window's decor view unless a source view is given. unbind nulls both fields and may run only
 * once per binding.
 */
package com.garretro.daycare.ui.health;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garretro.daycare.R;
import com.flyco.tablayout.SlidingTabLayout;

public class HealthListActivity_ViewBinding implements Unbinder {
  private HealthListActivity target;

  public HealthListActivity_ViewBinding(HealthListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HealthListActivity_ViewBinding(HealthListActivity target, View source) {
    this.target = target;

    target.mTitleTab = Utils.findRequiredViewAsType(source, R.id.m_title_tab, "field 'mTitleTab'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.m_view_pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    HealthListActivity target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTab = null;
    target.mViewPager = null;
  }
}
