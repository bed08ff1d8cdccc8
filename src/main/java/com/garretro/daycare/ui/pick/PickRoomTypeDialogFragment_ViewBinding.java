/*
 * Connects PickRoomTypeDialogFragment's wheelView and OK fields to the views with ids wheel_view
 * and m_ok inside the given root, and clears them again on unbind.
 */
package com.garretro.daycare.ui.pick;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garretro.daycare.R;
import com.zyyoona7.wheel.WheelView;

public class PickRoomTypeDialogFragment_ViewBinding implements Unbinder {
  private PickRoomTypeDialogFragment target;

  public PickRoomTypeDialogFragment_ViewBinding(PickRoomTypeDialogFragment target, View source) {
    this.target = target;

    // Each lookup requires the view to exist under that id and to be of the stated type.
    target.wheelView = Utils.findRequiredViewAsType(source, R.id.wheel_view, "field 'wheelView'", WheelView.class);
    target.OK = Utils.findRequiredViewAsType(source, R.id.m_ok, "field 'OK'", ImageView.class);
  }

  @Override
  public void unbind() {
    PickRoomTypeDialogFragment target = this.target;
    // A second unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wheelView = null;
    target.OK = null;
  }
}
