/*
 * Connects PickTeacherFragment's wheelView field to the wheel_view view inside the given root, and
 * nulls it again on unbind.
 */
package com.garretro.daycare.ui.pick;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garretro.daycare.R;
import com.zyyoona7.wheel.WheelView;

public class PickTeacherFragment_ViewBinding implements Unbinder {
  private PickTeacherFragment target;

  public PickTeacherFragment_ViewBinding(PickTeacherFragment target, View source) {
    this.target = target;

    target.wheelView = Utils.findRequiredViewAsType(source, R.id.wheel_view, "field 'wheelView'", WheelView.class);
  }

  @Override
  public void unbind() {
    PickTeacherFragment target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wheelView = null;
  }
}
