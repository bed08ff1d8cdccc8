/*
 * Looks up the three bottom-sheet action icons of LogSleepTimerInfantActivity by id under a root
 * view and stores each one in the matching activity field, then clears those fields again on
 * unbind.
 */
package com.garretro.daycare.ui.entry;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garretro.daycare.R;

public class LogSleepTimerInfantActivity_ViewBinding implements Unbinder {
  private LogSleepTimerInfantActivity target;

  /**
   * With no root given, the lookup starts at the window's decor view, so the ids can sit anywhere
   * in the activity's layout.
   */
  public LogSleepTimerInfantActivity_ViewBinding(LogSleepTimerInfantActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LogSleepTimerInfantActivity_ViewBinding(LogSleepTimerInfantActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, when the id is absent or the view is
    // not an ImageView.
    target.sheetActionLeft = Utils.findRequiredViewAsType(source, R.id.sheet_action_left, "field 'sheetActionLeft'", ImageView.class);
    target.sheetActionMiddle = Utils.findRequiredViewAsType(source, R.id.sheet_action_middle, "field 'sheetActionMiddle'", ImageView.class);
    target.sheetActionRight = Utils.findRequiredViewAsType(source, R.id.sheet_action_right, "field 'sheetActionRight'", ImageView.class);
  }

  @Override
  public void unbind() {
    LogSleepTimerInfantActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding is released once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sheetActionLeft = null;
    target.sheetActionMiddle = null;
    target.sheetActionRight = null;
  }
}
