/*
 * Binds the three sheet action ImageViews of LogDiaperActivity by id. By default it looks them up
 * from the window's decor view. Unbinding nulls the fields and the target, so a second unbind
 * throws IllegalStateException.
 */
package com.garretro.daycare.ui.entry;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garretro.daycare.R;

public class LogDiaperActivity_ViewBinding implements Unbinder {
  private LogDiaperActivity target;

  public LogDiaperActivity_ViewBinding(LogDiaperActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LogDiaperActivity_ViewBinding(LogDiaperActivity target, View source) {
    this.target = target;

    // Each lookup fails when the view is missing or is not an ImageView.
    target.sheetActionLeft = Utils.findRequiredViewAsType(source, R.id.sheet_action_left, "field 'sheetActionLeft'", ImageView.class);
    target.sheetActionMiddle = Utils.findRequiredViewAsType(source, R.id.sheet_action_middle, "field 'sheetActionMiddle'", ImageView.class);
    target.sheetActionRight = Utils.findRequiredViewAsType(source, R.id.sheet_action_right, "field 'sheetActionRight'", ImageView.class);
  }

  @Override
  public void unbind() {
    LogDiaperActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sheetActionLeft = null;
    target.sheetActionMiddle = null;
    target.sheetActionRight = null;
  }
}
