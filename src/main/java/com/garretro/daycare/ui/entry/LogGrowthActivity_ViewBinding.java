/*
 * Binds the three sheet action ImageViews of LogGrowthActivity by id and clears them again on
 * unbind. When no source view is given, it looks them up in the window's decor view.
 */
package com.garretro.daycare.ui.entry;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garretro.daycare.R;

public class LogGrowthActivity_ViewBinding implements Unbinder {
  private LogGrowthActivity target;

  public LogGrowthActivity_ViewBinding(LogGrowthActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LogGrowthActivity_ViewBinding(LogGrowthActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type fails here, and the error
    // quotes the field name.
    target.sheetActionLeft = Utils.findRequiredViewAsType(source, R.id.sheet_action_left, "field 'sheetActionLeft'", ImageView.class);
    target.sheetActionMiddle = Utils.findRequiredViewAsType(source, R.id.sheet_action_middle, "field 'sheetActionMiddle'", ImageView.class);
    target.sheetActionRight = Utils.findRequiredViewAsType(source, R.id.sheet_action_right, "field 'sheetActionRight'", ImageView.class);
  }

  @Override
  public void unbind() {
    LogGrowthActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sheetActionLeft = null;
    target.sheetActionMiddle = null;
    target.sheetActionRight = null;
  }
}
