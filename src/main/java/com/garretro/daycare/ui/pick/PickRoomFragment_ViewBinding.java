/*
 * ButterKnife binding that assigns PickRoomFragment's wheel field from the view with id wheel_view
 * and nulls it on unbind.
 */
package com.garretro.daycare.ui.pick;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garretro.daycare.R;
import com.zyyoona7.wheel.WheelView;

public class PickRoomFragment_ViewBinding implements Unbinder {
  private PickRoomFragment target;

  public PickRoomFragment_ViewBinding(PickRoomFragment target, View source) {
    this.target = target;

    target.wheelView = Utils.findRequiredViewAsType(source, R.id.wheel_view, "field 'wheelView'", WheelView.class);
  }

  @Override
  public void unbind() {
    PickRoomFragment target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wheelView = null;
  }
}
