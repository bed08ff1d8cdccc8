/*
 * Assigns the activity's three action image views by id through Butter Knife, using the window's
 * decor view when no source view is given. A missing view, or one of another type, fails at bind
 * time.
 */
package com.garretro.daycare.ui.entry;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garretro.daycare.R;

public class LogBottleActivity_ViewBinding implements Unbinder {
  private LogBottleActivity target;

  public LogBottleActivity_ViewBinding(LogBottleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LogBottleActivity_ViewBinding(LogBottleActivity target, View source) {
    this.target = target;

    target.sheetActionLeft = Utils.findRequiredViewAsType(source, R.id.sheet_action_left, "field 'sheetActionLeft'", ImageView.class);
    target.sheetActionMiddle = Utils.findRequiredViewAsType(source, R.id.sheet_action_middle, "field 'sheetActionMiddle'", ImageView.class);
    target.sheetActionRight = Utils.findRequiredViewAsType(source, R.id.sheet_action_right, "field 'sheetActionRight'", ImageView.class);
  }

  @Override
  public void unbind() {
    LogBottleActivity target = this.target;
    // Because target is cleared, a second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sheetActionLeft = null;
    target.sheetActionMiddle = null;
    target.sheetActionRight = null;
  }
}
