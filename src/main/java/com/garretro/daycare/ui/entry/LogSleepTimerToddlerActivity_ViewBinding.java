/*
 * Finds the left, middle and right action icons of LogSleepTimerToddlerActivity by id and assigns
 * them to its fields, and unbind sets those fields back to null.
 */
package com.garretro.daycare.ui.entry;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garretro.daycare.R;

public class LogSleepTimerToddlerActivity_ViewBinding implements Unbinder {
  private LogSleepTimerToddlerActivity target;

  public LogSleepTimerToddlerActivity_ViewBinding(LogSleepTimerToddlerActivity target) {
    // Without an explicit source view, the lookup root defaults to the activity window's decor
    // view.
    this(target, target.getWindow().getDecorView());
  }

  public LogSleepTimerToddlerActivity_ViewBinding(LogSleepTimerToddlerActivity target, View source) {
    this.target = target;

    // The quoted field name appears in the exception thrown when the id is missing or the view is
    // not an ImageView.
    target.sheetActionLeft = Utils.findRequiredViewAsType(source, R.id.sheet_action_left, "field 'sheetActionLeft'", ImageView.class);
    target.sheetActionMiddle = Utils.findRequiredViewAsType(source, R.id.sheet_action_middle, "field 'sheetActionMiddle'", ImageView.class);
    target.sheetActionRight = Utils.findRequiredViewAsType(source, R.id.sheet_action_right, "field 'sheetActionRight'", ImageView.class);
  }

  @Override
  public void unbind() {
    LogSleepTimerToddlerActivity target = this.target;
    // Clearing target before the fields are nulled makes any repeated unbind fail with this
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sheetActionLeft = null;
    target.sheetActionMiddle = null;
    target.sheetActionRight = null;
  }
}
