/*
 * Binds the three action icons of LogSleepToddlerActivity by resolving each id under a root view,
 * by default the window's decor view, and assigning the found ImageView to the matching field.
 * unbind later sets them to null. A missing id or wrong view type throws at bind time, and a
 * second unbind throws as well.
 */
package com.garretro.daycare.ui.entry;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garretro.daycare.R;

public class LogSleepToddlerActivity_ViewBinding implements Unbinder {
  private LogSleepToddlerActivity target;

  public LogSleepToddlerActivity_ViewBinding(LogSleepToddlerActivity target) {
    // Delegates to the two-argument constructor with the decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  public LogSleepToddlerActivity_ViewBinding(LogSleepToddlerActivity target, View source) {
    this.target = target;

    target.sheetActionLeft = Utils.findRequiredViewAsType(source, R.id.sheet_action_left, "field 'sheetActionLeft'", ImageView.class);
    target.sheetActionMiddle = Utils.findRequiredViewAsType(source, R.id.sheet_action_middle, "field 'sheetActionMiddle'", ImageView.class);
    target.sheetActionRight = Utils.findRequiredViewAsType(source, R.id.sheet_action_right, "field 'sheetActionRight'", ImageView.class);
  }

  @Override
  public void unbind() {
    LogSleepToddlerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what makes a repeated unbind fail.
    this.target = null;

    target.sheetActionLeft = null;
    target.sheetActionMiddle = null;
    target.sheetActionRight = null;
  }
}
