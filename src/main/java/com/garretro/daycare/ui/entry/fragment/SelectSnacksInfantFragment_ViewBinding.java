/*
 * Binds the infant fragment's two wheels and its add button. The constructor finds each view by id
 * under source and assigns it to the matching field; Utils.findRequiredViewAsType fails at once if
 * a view is missing or has another type. unbind clears those fields so the fragment no longer
 * holds the views.
 */
package com.garretro.daycare.ui.entry.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garretro.daycare.R;
import com.zyyoona7.wheel.WheelView;

public class SelectSnacksInfantFragment_ViewBinding implements Unbinder {
  private SelectSnacksInfantFragment target;

  public SelectSnacksInfantFragment_ViewBinding(SelectSnacksInfantFragment target, View source) {
    this.target = target;

    target.wheelviewSnacksLeft = Utils.findRequiredViewAsType(source, R.id.wheelview_snacks_left, "field 'wheelviewSnacksLeft'", WheelView.class);
    target.wheelviewSnacksRight = Utils.findRequiredViewAsType(source, R.id.wheelview_snacks_right, "field 'wheelviewSnacksRight'", WheelView.class);
    target.wheelviewSnacksAdd = Utils.findRequiredViewAsType(source, R.id.wheelview_snacks_add, "field 'wheelviewSnacksAdd'", ImageView.class);
  }

  @Override
  public void unbind() {
    SelectSnacksInfantFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wheelviewSnacksLeft = null;
    target.wheelviewSnacksRight = null;
    target.wheelviewSnacksAdd = null;
  }
}
