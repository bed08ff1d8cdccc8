/*
 * Butter Knife binding for SelectBottleFragment. The constructor looks up the three wheels and the
 * dot container in the inflated view and stores them in the fragment's fields; unbind clears those
 * fields.
 */
package com.garretro.daycare.ui.pick;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garretro.daycare.R;
import com.zyyoona7.wheel.WheelView;

public class SelectBottleFragment_ViewBinding implements Unbinder {
  private SelectBottleFragment target;

  public SelectBottleFragment_ViewBinding(SelectBottleFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is absent or the view has
    // another type.
    target.mWheelView1 = Utils.findRequiredViewAsType(source, R.id.m_wheel_view_1, "field 'mWheelView1'", WheelView.class);
    target.mWheelView2 = Utils.findRequiredViewAsType(source, R.id.m_wheel_view_2, "field 'mWheelView2'", WheelView.class);
    target.mWheelView3 = Utils.findRequiredViewAsType(source, R.id.m_wheel_view_3, "field 'mWheelView3'", WheelView.class);
    target.mWheelViewDot = Utils.findRequiredViewAsType(source, R.id.m_wheel_view_dot, "field 'mWheelViewDot'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    SelectBottleFragment target = this.target;
    // A second unbind throws, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWheelView1 = null;
    target.mWheelView2 = null;
    target.mWheelView3 = null;
    target.mWheelViewDot = null;
  }
}
