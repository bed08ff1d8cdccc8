/*
 * ButterKnife binding that fills PickPottyFragment's two wheel fields from the inflated view and
 * nulls them on unbind. The view wheel_view_1 goes into mWheelRight and wheel_view_2 goes into
 * mWheelLeft.
 */
package com.garretro.daycare.ui.pick;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garretro.daycare.R;
import com.zyyoona7.wheel.WheelView;

public class PickPottyFragment_ViewBinding implements Unbinder {
  private PickPottyFragment target;

  public PickPottyFragment_ViewBinding(PickPottyFragment target, View source) {
    this.target = target;

    target.mWheelRight = Utils.findRequiredViewAsType(source, R.id.wheel_view_1, "field 'mWheelRight'", WheelView.class);
    target.mWheelLeft = Utils.findRequiredViewAsType(source, R.id.wheel_view_2, "field 'mWheelLeft'", WheelView.class);
  }

  @Override
  public void unbind() {
    PickPottyFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWheelRight = null;
    target.mWheelLeft = null;
  }
}
