/*
 * Connects PickSleepStateFragment's wheelView field to the wheel_view view inside the given root,
 * and nulls it again on unbind.
 */
package com.garretro.daycare.ui.pick;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garretro.daycare.R;
import com.zyyoona7.wheel.WheelView;

public class PickSleepStateFragment_ViewBinding implements Unbinder {
  private PickSleepStateFragment target;

  public PickSleepStateFragment_ViewBinding(PickSleepStateFragment target, View source) {
    this.target = target;

    target.wheelView = Utils.findRequiredViewAsType(source, R.id.wheel_view, "field 'wheelView'", WheelView.class);
  }

  @Override
  public void unbind() {
    PickSleepStateFragment target = this.target;
    // Unbinding twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wheelView = null;
  }
}
