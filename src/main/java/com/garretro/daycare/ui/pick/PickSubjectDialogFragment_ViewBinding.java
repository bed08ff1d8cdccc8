/*
 * Connects PickSubjectDialogFragment's wheelView, OK and mEdit fields to the views with ids
 * wheel_view, m_ok and m_edit inside the given root, and nulls all three on unbind.
 */
package com.garretro.daycare.ui.pick;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garretro.daycare.R;
import com.zyyoona7.wheel.WheelView;

public class PickSubjectDialogFragment_ViewBinding implements Unbinder {
  private PickSubjectDialogFragment target;

  public PickSubjectDialogFragment_ViewBinding(PickSubjectDialogFragment target, View source) {
    this.target = target;

    // Each field must find a view of the stated type under its id.
    target.wheelView = Utils.findRequiredViewAsType(source, R.id.wheel_view, "field 'wheelView'", WheelView.class);
    target.OK = Utils.findRequiredViewAsType(source, R.id.m_ok, "field 'OK'", ImageView.class);
    target.mEdit = Utils.findRequiredViewAsType(source, R.id.m_edit, "field 'mEdit'", ImageView.class);
  }

  @Override
  public void unbind() {
    PickSubjectDialogFragment target = this.target;
    // A repeated unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wheelView = null;
    target.OK = null;
    target.mEdit = null;
  }
}
