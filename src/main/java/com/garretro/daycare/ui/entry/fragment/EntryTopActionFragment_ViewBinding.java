/*
 * Connects EntryTopActionFragment's annotated view fields to the views of its inflated layout and
 * later releases them, in the ButterKnife binding style. The constructor looks up each id in
 * source and assigns the typed view to the matching field; unbind clears those same fields and
 * drops the target reference. Because the fragment's fields become null again after unbind, its
 * view setters either check for null or must run only while bound.
 */
package com.garretro.daycare.ui.entry.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.widget.SupportTextView;
import com.garretro.daycare.R;

/**
 * Holds the fragment until unbind; null here means the bindings were already cleared.
 */
public class EntryTopActionFragment_ViewBinding implements Unbinder {
  private EntryTopActionFragment target;

  /**
   * Every lookup is required: findRequiredViewAsType throws if the id is absent or the view has
   * another type, naming the field in the message, so the layout must contain all eighteen ids.
   */
  public EntryTopActionFragment_ViewBinding(EntryTopActionFragment target, View source) {
    this.target = target;

    target.mStartTimestamp = Utils.findRequiredViewAsType(source, R.id.fragment_current_time, "field 'mStartTimestamp'", SupportTextView.class);
    target.fragmentTimeH = Utils.findRequiredViewAsType(source, R.id.fragment_time_h, "field 'fragmentTimeH'", SupportTextView.class);
    target.fragmentTimeC = Utils.findRequiredViewAsType(source, R.id.fragment_time_c, "field 'fragmentTimeC'", SupportTextView.class);
    target.fragmentSubTime = Utils.findRequiredViewAsType(source, R.id.fragment_sub_time, "field 'fragmentSubTime'", SupportTextView.class);
    target.fragmentTimeContainer = Utils.findRequiredViewAsType(source, R.id.fragment_time_container, "field 'fragmentTimeContainer'", LinearLayout.class);
    target.fragmentTimeTipLeft = Utils.findRequiredViewAsType(source, R.id.fragment_time_tip_left, "field 'fragmentTimeTipLeft'", SupportTextView.class);
    target.fragmentTimeTipRight = Utils.findRequiredViewAsType(source, R.id.fragment_time_tip_right, "field 'fragmentTimeTipRight'", SupportTextView.class);
    target.fragmentTimeTipContainer = Utils.findRequiredViewAsType(source, R.id.fragment_time_tip_container, "field 'fragmentTimeTipContainer'", FrameLayout.class);
    target.fragmentTimeTip2 = Utils.findRequiredViewAsType(source, R.id.fragment_time_tip_2, "field 'fragmentTimeTip2'", SupportTextView.class);
    target.fragmentTimeTipContainer2 = Utils.findRequiredViewAsType(source, R.id.fragment_time_tip_container_2, "field 'fragmentTimeTipContainer2'", FrameLayout.class);
    target.mMinus = Utils.findRequiredViewAsType(source, R.id.m_minus, "field 'mMinus'", FrameLayout.class);
    target.mPlus = Utils.findRequiredViewAsType(source, R.id.m_plus, "field 'mPlus'", FrameLayout.class);
    target.mIncludeSheetActionPlusMinusContainer = Utils.findRequiredViewAsType(source, R.id.m_include_sheet_action_plus_minus_container, "field 'mIncludeSheetActionPlusMinusContainer'", LinearLayout.class);
    target.mTimerBackground = Utils.findRequiredViewAsType(source, R.id.fragment_timer_background, "field 'mTimerBackground'", LinearLayout.class);
    target.fragmentIcon = Utils.findRequiredViewAsType(source, R.id.fragment_icon, "field 'fragmentIcon'", ImageView.class);
    target.fragmentTeacher = Utils.findRequiredViewAsType(source, R.id.fragment_teacher, "field 'fragmentTeacher'", SupportTextView.class);
    target.fragmentTeacherTip = Utils.findRequiredViewAsType(source, R.id.fragment_teacher_tip, "field 'fragmentTeacherTip'", SupportTextView.class);
    target.mTeachersContainer = Utils.findRequiredViewAsType(source, R.id.m_teachers_container, "field 'mTeachersContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    EntryTopActionFragment target = this.target;
    // A second unbind fails fast instead of clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view the constructor assigned, so the fragment keeps no view references once its
    // layout is gone.
    target.mStartTimestamp = null;
    target.fragmentTimeH = null;
    target.fragmentTimeC = null;
    target.fragmentSubTime = null;
    target.fragmentTimeContainer = null;
    target.fragmentTimeTipLeft = null;
    target.fragmentTimeTipRight = null;
    target.fragmentTimeTipContainer = null;
    target.fragmentTimeTip2 = null;
    target.fragmentTimeTipContainer2 = null;
    target.mMinus = null;
    target.mPlus = null;
    target.mIncludeSheetActionPlusMinusContainer = null;
    target.mTimerBackground = null;
    target.fragmentIcon = null;
    target.fragmentTeacher = null;
    target.fragmentTeacherTip = null;
    target.mTeachersContainer = null;
  }
}
