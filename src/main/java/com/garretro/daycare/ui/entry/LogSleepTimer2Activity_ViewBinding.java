package com.garretro.daycare.ui.entry;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garretro.daycare.R;

/**
 * Binds LogSleepTimer2Activity's recycler view and three sheet buttons. Each one is required, so a
 * layout missing any of these ids fails when binding.
 */
public class LogSleepTimer2Activity_ViewBinding implements Unbinder {
  private LogSleepTimer2Activity target;

  public LogSleepTimer2Activity_ViewBinding(LogSleepTimer2Activity target) {
    // Uses the decor view as the root, so it must run after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  public LogSleepTimer2Activity_ViewBinding(LogSleepTimer2Activity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.m_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.sheetActionLeft = Utils.findRequiredViewAsType(source, R.id.sheet_action_left, "field 'sheetActionLeft'", ImageView.class);
    target.sheetActionMiddle = Utils.findRequiredViewAsType(source, R.id.sheet_action_middle, "field 'sheetActionMiddle'", ImageView.class);
    target.sheetActionRight = Utils.findRequiredViewAsType(source, R.id.sheet_action_right, "field 'sheetActionRight'", ImageView.class);
  }

  @Override
  public void unbind() {
    LogSleepTimer2Activity target = this.target;
    // The target is cleared before the fields, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every bound view, so the activity drops its references to them after unbind.
    target.mRecyclerView = null;
    target.sheetActionLeft = null;
    target.sheetActionMiddle = null;
    target.sheetActionRight = null;
  }
}
