/*
 * Connects EntryLeaveMessageActionFragment to its inflated views: the constructor looks up each
 * bound field by id in the given root view, and unbind nulls the same fields again.
 */
package com.garretro.daycare.ui.entry.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.widget.SupportEditView;
import com.cybetor.common.widget.SupportTextView;
import com.garretro.daycare.R;

public class EntryLeaveMessageActionFragment_ViewBinding implements Unbinder {
  private EntryLeaveMessageActionFragment target;

  public EntryLeaveMessageActionFragment_ViewBinding(EntryLeaveMessageActionFragment target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the quick-note
    // layout must contain all seven ids, including the plus and minus buttons that initView hides.
    target.mStartTimestamp = Utils.findRequiredViewAsType(source, R.id.fragment_current_time, "field 'mStartTimestamp'", SupportTextView.class);
    target.fragmentTimeH = Utils.findRequiredViewAsType(source, R.id.fragment_time_h, "field 'fragmentTimeH'", SupportEditView.class);
    target.mMinus = Utils.findRequiredViewAsType(source, R.id.m_minus, "field 'mMinus'", FrameLayout.class);
    target.mPlus = Utils.findRequiredViewAsType(source, R.id.m_plus, "field 'mPlus'", FrameLayout.class);
    target.mTimerBackground = Utils.findRequiredViewAsType(source, R.id.fragment_timer_background, "field 'mTimerBackground'", LinearLayout.class);
    target.fragmentTeacher = Utils.findRequiredViewAsType(source, R.id.fragment_teacher, "field 'fragmentTeacher'", SupportTextView.class);
    target.mTeachersContainer = Utils.findRequiredViewAsType(source, R.id.m_teachers_container, "field 'mTeachersContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    EntryLeaveMessageActionFragment target = this.target;
    // Unbinding twice throws, because the first call cleared target before nulling the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStartTimestamp = null;
    target.fragmentTimeH = null;
    target.mMinus = null;
    target.mPlus = null;
    target.mTimerBackground = null;
    target.fragmentTeacher = null;
    target.mTeachersContainer = null;
  }
}
