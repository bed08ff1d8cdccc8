/*
 * Butter Knife binding for SleepStatusPickFragment. The constructor finds the add icon and the
 * wheel in the inflated view and assigns them; unbind clears both fields.
 */
package com.garretro.daycare.ui.pick;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garretro.daycare.R;
import com.zyyoona7.wheel.WheelView;

public class SleepStatusPickFragment_ViewBinding implements Unbinder {
  private SleepStatusPickFragment target;

  public SleepStatusPickFragment_ViewBinding(SleepStatusPickFragment target, View source) {
    this.target = target;

    // Either lookup throws naming the field when the id is missing or the view type differs. A
    // second unbind throws because the target is already gone.
    target.mAddView = Utils.findRequiredViewAsType(source, R.id.m_add, "field 'mAddView'", ImageView.class);
    target.wheelView = Utils.findRequiredViewAsType(source, R.id.wheel_view, "field 'wheelView'", WheelView.class);
  }

  @Override
  public void unbind() {
    SleepStatusPickFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAddView = null;
    target.wheelView = null;
  }
}
