/*
 * Binds the views of the potty entry fragment for Butter Knife: the constructor looks up each
 * required view in the inflated layout by id and assigns it to the matching field, and unbind
 * clears them. Unbind may be called only once.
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

public class EntryPottyActionFragment_ViewBinding implements Unbinder {
  private EntryPottyActionFragment target;

  public EntryPottyActionFragment_ViewBinding(EntryPottyActionFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or has another view type, and the quoted
    // field name appears in that error message.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.m_scroll_view, "field 'mScrollView'", SupportNestedScrollView.class);
    target.mCurrentTimeTextView = Utils.findRequiredViewAsType(source, R.id.fragment_current_time, "field 'mCurrentTimeTextView'", SupportTextView.class);
    target.mWaterAmount = Utils.findRequiredViewAsType(source, R.id.m_water_amount, "field 'mWaterAmount'", SupportTextView.class);
    target.mPottySubTitle = Utils.findRequiredViewAsType(source, R.id.m_potty_sub_title, "field 'mPottySubTitle'", SupportTextView.class);
    target.mWaterContainer = Utils.findRequiredViewAsType(source, R.id.m_water_container, "field 'mWaterContainer'", LinearLayout.class);
    target.fragmentTeacher = Utils.findRequiredViewAsType(source, R.id.fragment_teacher, "field 'fragmentTeacher'", SupportTextView.class);
    target.fragmentTeacherTip = Utils.findRequiredViewAsType(source, R.id.fragment_teacher_tip, "field 'fragmentTeacherTip'", SupportTextView.class);
    target.mTeachersContainer = Utils.findRequiredViewAsType(source, R.id.m_teachers_container, "field 'mTeachersContainer'", LinearLayout.class);
    target.mFragmentImg = Utils.findRequiredViewAsType(source, R.id.m_fragment_img, "field 'mFragmentImg'", RoundImageView.class);
    target.mFragmentImgRemove = Utils.findRequiredViewAsType(source, R.id.m_fragment_img_remove, "field 'mFragmentImgRemove'", ImageView.class);
  }

  @Override
  public void unbind() {
    EntryPottyActionFragment target = this.target;
    // A second unbind finds target already null and fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first means any later unbind call fails at the check above.
    this.target = null;

    // Nulling the fields lets the old views be released, and it is why the fragment's setters
    // check fragmentTeacher and mPottySubTitle for null.
    target.mScrollView = null;
    target.mCurrentTimeTextView = null;
    target.mWaterAmount = null;
    target.mPottySubTitle = null;
    target.mWaterContainer = null;
    target.fragmentTeacher = null;
    target.fragmentTeacherTip = null;
    target.mTeachersContainer = null;
    target.mFragmentImg = null;
    target.mFragmentImgRemove = null;
  }
}
