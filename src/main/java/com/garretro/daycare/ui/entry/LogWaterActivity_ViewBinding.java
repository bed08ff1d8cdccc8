/*
 * Binds the activity's three sheet action image views by id to its fields, and clears them again
 * on unbind. Each lookup fails if the view is missing or is not an ImageView.
 */
package com.garretro.daycare.ui.entry;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garretro.daycare.R;

public class LogWaterActivity_ViewBinding implements Unbinder {
  private LogWaterActivity target;

  public LogWaterActivity_ViewBinding(LogWaterActivity target) {
    // Uses the window's decor view as the root of the search.
    this(target, target.getWindow().getDecorView());
  }

  public LogWaterActivity_ViewBinding(LogWaterActivity target, View source) {
    this.target = target;

    target.sheetActionLeft = Utils.findRequiredViewAsType(source, R.id.sheet_action_left, "field 'sheetActionLeft'", ImageView.class);
    target.sheetActionMiddle = Utils.findRequiredViewAsType(source, R.id.sheet_action_middle, "field 'sheetActionMiddle'", ImageView.class);
    target.sheetActionRight = Utils.findRequiredViewAsType(source, R.id.sheet_action_right, "field 'sheetActionRight'", ImageView.class);
  }

  @Override
  public void unbind() {
    LogWaterActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sheetActionLeft = null;
    target.sheetActionMiddle = null;
    target.sheetActionRight = null;
  }
}
