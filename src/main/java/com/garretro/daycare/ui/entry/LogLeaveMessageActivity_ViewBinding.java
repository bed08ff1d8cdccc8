/*
 * Binds the four views a LogLeaveMessageActivity uses, three sheet action images and a fragment
 * container, by looking each up by id in a source view and storing it in the activity's fields.
 * unbind clears those fields again and may run only once.
 */
package com.garretro.daycare.ui.entry;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garretro.daycare.R;

public class LogLeaveMessageActivity_ViewBinding implements Unbinder {
  private LogLeaveMessageActivity target;

  public LogLeaveMessageActivity_ViewBinding(LogLeaveMessageActivity target) {
    // With only the activity given, the window's decor view is the source, so ids anywhere in its
    // content hierarchy resolve.
    this(target, target.getWindow().getDecorView());
  }

  public LogLeaveMessageActivity_ViewBinding(LogLeaveMessageActivity target, View source) {
    this.target = target;

    target.sheetActionLeft = Utils.findRequiredViewAsType(source, R.id.sheet_action_left, "field 'sheetActionLeft'", ImageView.class);
    target.sheetActionMiddle = Utils.findRequiredViewAsType(source, R.id.sheet_action_middle, "field 'sheetActionMiddle'", ImageView.class);
    target.sheetActionRight = Utils.findRequiredViewAsType(source, R.id.sheet_action_right, "field 'sheetActionRight'", ImageView.class);
    target.mFragmentContainer = Utils.findRequiredViewAsType(source, R.id.m_action_fragment_container, "field 'mFragmentContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    LogLeaveMessageActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of clearing fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sheetActionLeft = null;
    target.sheetActionMiddle = null;
    target.sheetActionRight = null;
    target.mFragmentContainer = null;
  }
}
