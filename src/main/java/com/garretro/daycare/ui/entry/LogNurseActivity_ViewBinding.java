/*
 * Binds the activity's three sheet buttons by view id and releases them again. The one-argument
 * constructor searches the window's decor view, the other searches any given root, and unbind
 * clears the fields.
 */
package com.garretro.daycare.ui.entry;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garretro.daycare.R;

public class LogNurseActivity_ViewBinding implements Unbinder {
  private LogNurseActivity target;

  public LogNurseActivity_ViewBinding(LogNurseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LogNurseActivity_ViewBinding(LogNurseActivity target, View source) {
    this.target = target;

    // Throws when a view is missing or is not an ImageView.
    target.sheetActionLeft = Utils.findRequiredViewAsType(source, R.id.sheet_action_left, "field 'sheetActionLeft'", ImageView.class);
    target.sheetActionMiddle = Utils.findRequiredViewAsType(source, R.id.sheet_action_middle, "field 'sheetActionMiddle'", ImageView.class);
    target.sheetActionRight = Utils.findRequiredViewAsType(source, R.id.sheet_action_right, "field 'sheetActionRight'", ImageView.class);
  }

  @Override
  public void unbind() {
    LogNurseActivity target = this.target;
    // A second unbind throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sheetActionLeft = null;
    target.sheetActionMiddle = null;
    target.sheetActionRight = null;
  }
}
