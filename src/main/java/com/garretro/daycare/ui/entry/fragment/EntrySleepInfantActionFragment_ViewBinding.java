/*
 * Binds the fragment's annotated fields to views found in the inflated layout, and clears them
 * again. The constructor looks up each id with Utils.findRequiredViewAsType, which requires the
 * view to exist and to have the given type, and stores it on the target. unbind nulls every field
 * and may run only once. The constructor must run before the fragment touches any of its views.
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

public class EntrySleepInfantActionFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. unbind sets it to null, which is how a second unbind is detected.
   */
  private EntrySleepInfantActionFragment target;

  public EntrySleepInfantActionFragment_ViewBinding(EntrySleepInfantActionFragment target,
      View source) {
    this.target = target;

    // The quoted string names the field in the error raised when an id is missing or has another
    // type, so the layout must contain every id listed here.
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
    target.mSleepStatusContainer = Utils.findRequiredViewAsType(source, R.id.m_sleep_status_container, "field 'mSleepStatusContainer'", LinearLayout.class);
    target.mTeachersContainer = Utils.findRequiredViewAsType(source, R.id.m_teachers_container, "field 'mTeachersContainer'", LinearLayout.class);
    target.mFragmentImg = Utils.findRequiredViewAsType(source, R.id.m_fragment_img, "field 'mFragmentImg'", RoundImageView.class);
  }

  @Override
  public void unbind() {
    EntrySleepInfantActionFragment target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these views are null, the fragment's text and time setters skip their view updates, but
    // setFragmentImg does not check for null.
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
    target.mSleepStatusContainer = null;
    target.mTeachersContainer = null;
    target.mFragmentImg = null;
  }
}
