/*
 * Binds EntryNurseActionFragment's annotated view fields: the constructor finds each view by id
 * inside the inflated source view and assigns it to the fragment, and unbind sets every one of
 * those fields back to null. The field-name strings are used only to describe a failed lookup.
 */
package com.garretro.daycare.ui.entry.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.view.RoundImageView;
import com.cybetor.common.widget.SupportNestedScrollView;
import com.cybetor.common.widget.SupportTextView;
import com.garretro.daycare.R;

public class EntryNurseActionFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; the null value marks the bindings as already cleared.
   */
  private EntryNurseActionFragment target;

  public EntryNurseActionFragment_ViewBinding(EntryNurseActionFragment target, View source) {
    this.target = target;

    // Each required lookup fails with an exception naming the field if the id is missing from
    // source or the view has another type, so the layout must contain all fourteen ids.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.m_scroll_view, "field 'mScrollView'", SupportNestedScrollView.class);
    target.fragmentIcon = Utils.findRequiredViewAsType(source, R.id.fragment_icon, "field 'fragmentIcon'", ImageView.class);
    target.mSleepStartTimeTextView = Utils.findRequiredViewAsType(source, R.id.sleep_start_time, "field 'mSleepStartTimeTextView'", SupportTextView.class);
    target.mSleepEndTimeTextView = Utils.findRequiredViewAsType(source, R.id.sleep_end_time, "field 'mSleepEndTimeTextView'", SupportTextView.class);
    target.mSleepStartTimeContainer = Utils.findRequiredViewAsType(source, R.id.m_sleep_start_time_container, "field 'mSleepStartTimeContainer'", LinearLayout.class);
    target.mSleepEndTimeContainer = Utils.findRequiredViewAsType(source, R.id.m_sleep_end_time_container, "field 'mSleepEndTimeContainer'", LinearLayout.class);
    target.sleepStartTimeTip = Utils.findRequiredViewAsType(source, R.id.sleep_start_time_tip, "field 'sleepStartTimeTip'", SupportTextView.class);
    target.sleepEndTimeTip = Utils.findRequiredViewAsType(source, R.id.sleep_end_time_tip, "field 'sleepEndTimeTip'", SupportTextView.class);
    target.sleepStateContent = Utils.findRequiredViewAsType(source, R.id.fragment_sleep_state_content, "field 'sleepStateContent'", SupportTextView.class);
    target.fragmentTeacher = Utils.findRequiredViewAsType(source, R.id.fragment_teacher, "field 'fragmentTeacher'", SupportTextView.class);
    target.fragmentTeacherTip = Utils.findRequiredViewAsType(source, R.id.fragment_teacher_tip, "field 'fragmentTeacherTip'", SupportTextView.class);
    target.mTeachersContainer = Utils.findRequiredViewAsType(source, R.id.m_teachers_container, "field 'mTeachersContainer'", LinearLayout.class);
    target.mSleepStatusContainer = Utils.findRequiredViewAsType(source, R.id.m_sleep_status_container, "field 'mSleepStatusContainer'", LinearLayout.class);
    target.mFragmentImg = Utils.findRequiredViewAsType(source, R.id.m_fragment_img, "field 'mFragmentImg'", RoundImageView.class);
  }

  @Override
  public void unbind() {
    EntryNurseActionFragment target = this.target;
    // A second unbind throws here, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding no longer refers to the fragment once unbind
    // returns.
    this.target = null;

    // After this the fragment's null-checked setters skip view updates, while setFragmentImg would
    // meet a null image view.
    target.mScrollView = null;
    target.fragmentIcon = null;
    target.mSleepStartTimeTextView = null;
    target.mSleepEndTimeTextView = null;
    target.mSleepStartTimeContainer = null;
    target.mSleepEndTimeContainer = null;
    target.sleepStartTimeTip = null;
    target.sleepEndTimeTip = null;
    target.sleepStateContent = null;
    target.fragmentTeacher = null;
    target.fragmentTeacherTip = null;
    target.mTeachersContainer = null;
    target.mSleepStatusContainer = null;
    target.mFragmentImg = null;
  }
}
