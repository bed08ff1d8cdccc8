/*
 * Butter Knife binding for SelectTimerFragment. The constructor finds the play icon, restart
 * container, restart icon and restart text in the inflated view and assigns them to the fragment.
 * unbind sets them back to null, which the null checks in stopTimer and setDisableTimerRunning
 * allow for.
 */
package com.garretro.daycare.ui.pick;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.widget.SupportTextView;
import com.garretro.daycare.R;

public class SelectTimerFragment_ViewBinding implements Unbinder {
  private SelectTimerFragment target;

  public SelectTimerFragment_ViewBinding(SelectTimerFragment target, View source) {
    this.target = target;

    // Each lookup throws with the field name if the id is missing or the view is of another type.
    target.sheetActionTimerPlay = Utils.findRequiredViewAsType(source, R.id.sheet_action_timer_play, "field 'sheetActionTimerPlay'", ImageView.class);
    target.mRestartContainer = Utils.findRequiredViewAsType(source, R.id.sheet_action_timer_restart_container, "field 'mRestartContainer'", LinearLayout.class);
    target.sheetActionTimerRestart = Utils.findRequiredViewAsType(source, R.id.sheet_action_timer_restart, "field 'sheetActionTimerRestart'", ImageView.class);
    target.sheetActionTimerRestartText = Utils.findRequiredViewAsType(source, R.id.sheet_action_timer_restart_text, "field 'sheetActionTimerRestartText'", SupportTextView.class);
  }

  @Override
  public void unbind() {
    SelectTimerFragment target = this.target;
    // Unbinding twice throws, because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sheetActionTimerPlay = null;
    target.mRestartContainer = null;
    target.sheetActionTimerRestart = null;
    target.sheetActionTimerRestartText = null;
  }
}
