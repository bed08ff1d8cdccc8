/*
 * Binds EntryPumpActionFragment's nine view fields by id from the inflated layout and clears them
 * again on unbind. The constructor looks up each view with findRequiredViewAsType, which fails
 * with an exception if an id is missing or the view has the wrong type. unbind can run only once,
 * because the stored target is cleared first.
 */
package com.garretro.daycare.ui.entry.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.view.RoundImageView;
import com.cybetor.common.widget.SupportNestedScrollView;
import com.cybetor.common.widget.SupportTextView;
import com.garretro.daycare.R;

public class EntryPumpActionFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind uses this to detect that the bindings were already cleared.
   */
  private EntryPumpActionFragment target;

  public EntryPumpActionFragment_ViewBinding(EntryPumpActionFragment target, View source) {
    this.target = target;

    target.mCurrentTimeTextView = Utils.findRequiredViewAsType(source, R.id.fragment_current_time, "field 'mCurrentTimeTextView'", SupportTextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.m_scroll_view, "field 'mScrollView'", SupportNestedScrollView.class);
    target.mWaterAmountTextView = Utils.findRequiredViewAsType(source, R.id.m_water_amount, "field 'mWaterAmountTextView'", SupportTextView.class);
    target.mWaterAmountSubTitleTextView = Utils.findRequiredViewAsType(source, R.id.m_water_amount_sub_title, "field 'mWaterAmountSubTitleTextView'", SupportTextView.class);
    target.mWaterContainer = Utils.findRequiredViewAsType(source, R.id.m_water_container, "field 'mWaterContainer'", LinearLayout.class);
    target.fragmentTeacher = Utils.findRequiredViewAsType(source, R.id.fragment_teacher, "field 'fragmentTeacher'", SupportTextView.class);
    target.fragmentTeacherTip = Utils.findRequiredViewAsType(source, R.id.fragment_teacher_tip, "field 'fragmentTeacherTip'", SupportTextView.class);
    target.mTeachersContainer = Utils.findRequiredViewAsType(source, R.id.m_teachers_container, "field 'mTeachersContainer'", LinearLayout.class);
    target.mFragmentImg = Utils.findRequiredViewAsType(source, R.id.m_fragment_img, "field 'mFragmentImg'", RoundImageView.class);
  }

  @Override
  public void unbind() {
    // Copying the target to a local and nulling the field first makes a second unbind throw
    // instead of repeating the work.
    EntryPumpActionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, fragment methods that use views without a null check, such as setCurrentTime,
    // would throw NullPointerException. setTeacherName checks for null and still works.
    target.mCurrentTimeTextView = null;
    target.mScrollView = null;
    target.mWaterAmountTextView = null;
    target.mWaterAmountSubTitleTextView = null;
    target.mWaterContainer = null;
    target.fragmentTeacher = null;
    target.fragmentTeacherTip = null;
    target.mTeachersContainer = null;
    target.mFragmentImg = null;
  }
}
