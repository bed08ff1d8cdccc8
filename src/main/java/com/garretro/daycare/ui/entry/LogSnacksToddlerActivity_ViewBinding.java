/*
 * Binds the activity's four view fields to views found by id, and clears them again in unbind. The
 * one-argument constructor looks up the views under the window's decor view. Both constructors set
 * the fields immediately.
 */
package com.garretro.daycare.ui.entry;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garretro.daycare.R;

public class LogSnacksToddlerActivity_ViewBinding implements Unbinder {
  private LogSnacksToddlerActivity target;

  public LogSnacksToddlerActivity_ViewBinding(LogSnacksToddlerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LogSnacksToddlerActivity_ViewBinding(LogSnacksToddlerActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or has the wrong type, so a layout
    // without these ids fails at bind time.
    target.sheetActionLeft = Utils.findRequiredViewAsType(source, R.id.sheet_action_left, "field 'sheetActionLeft'", ImageView.class);
    target.sheetActionMiddle = Utils.findRequiredViewAsType(source, R.id.sheet_action_middle, "field 'sheetActionMiddle'", ImageView.class);
    target.sheetActionRight = Utils.findRequiredViewAsType(source, R.id.sheet_action_right, "field 'sheetActionRight'", ImageView.class);
    target.mRootContainer = Utils.findRequiredViewAsType(source, R.id.m_root_container, "field 'mRootContainer'", LinearLayout.class);
  }

  /**
   * Can run only once. A second call throws, because the target is set to null first.
   */
  @Override
  public void unbind() {
    LogSnacksToddlerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sheetActionLeft = null;
    target.sheetActionMiddle = null;
    target.sheetActionRight = null;
    target.mRootContainer = null;
  }
}
