/*
 * Binds the three action-sheet ImageViews by id into LogPottyActivity's fields and clears them
 * again on unbind.
 */
package com.garretro.daycare.ui.entry;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garretro.daycare.R;

public class LogPottyActivity_ViewBinding implements Unbinder {
  private LogPottyActivity target;

  public LogPottyActivity_ViewBinding(LogPottyActivity target) {
    // The single-argument form searches the whole window by using its decor view as the root.
    this(target, target.getWindow().getDecorView());
  }

  public LogPottyActivity_ViewBinding(LogPottyActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the quoted field, if an id is absent or is not an
    // ImageView.
    target.sheetActionLeft = Utils.findRequiredViewAsType(source, R.id.sheet_action_left, "field 'sheetActionLeft'", ImageView.class);
    target.sheetActionMiddle = Utils.findRequiredViewAsType(source, R.id.sheet_action_middle, "field 'sheetActionMiddle'", ImageView.class);
    target.sheetActionRight = Utils.findRequiredViewAsType(source, R.id.sheet_action_right, "field 'sheetActionRight'", ImageView.class);
  }

  @Override
  public void unbind() {
    LogPottyActivity target = this.target;
    // unbind works once. A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sheetActionLeft = null;
    target.sheetActionMiddle = null;
    target.sheetActionRight = null;
  }
}
