/*
 * Connects PickTeacherDialogFragment's wheelView and OK fields to the wheel_view and m_ok views
 * inside the given root, and nulls them on unbind.
 */
package com.garretro.daycare.ui.pick;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garretro.daycare.R;
import com.zyyoona7.wheel.WheelView;

public class PickTeacherDialogFragment_ViewBinding implements Unbinder {
  private PickTeacherDialogFragment target;

  public PickTeacherDialogFragment_ViewBinding(PickTeacherDialogFragment target, View source) {
    this.target = target;

    // Each lookup needs the id to resolve to a view of the stated type.
    target.wheelView = Utils.findRequiredViewAsType(source, R.id.wheel_view, "field 'wheelView'", WheelView.class);
    target.OK = Utils.findRequiredViewAsType(source, R.id.m_ok, "field 'OK'", ImageView.class);
  }

  @Override
  public void unbind() {
    PickTeacherDialogFragment target = this.target;
    // Calling unbind again throws, since target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wheelView = null;
    target.OK = null;
  }
}
