/*
 * Connects EntryGrowthActionFragment to its inflated views: the constructor looks up each
 * annotated field by id in the given root view and assigns it, and unbind sets the same fields
 * back to null so the fragment stops referencing them.
 */
package com.garretro.daycare.ui.entry.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.widget.SupportTextView;
import com.garretro.daycare.R;

public class EntryGrowthActionFragment_ViewBinding implements Unbinder {
  private EntryGrowthActionFragment target;

  public EntryGrowthActionFragment_ViewBinding(EntryGrowthActionFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is absent or names a view of another type; the
    // ounces and inches views are not listed here because initView finds them itself.
    target.mCurrentTimeView = Utils.findRequiredViewAsType(source, R.id.fragment_current_time, "field 'mCurrentTimeView'", SupportTextView.class);
    target.mGrowthWeightPounds = Utils.findRequiredViewAsType(source, R.id.m_growth_weight_pounds, "field 'mGrowthWeightPounds'", SupportTextView.class);
    target.mFragmentGrowthActionWeightContainer = Utils.findRequiredViewAsType(source, R.id.m_fragment_growth_action_weight_container, "field 'mFragmentGrowthActionWeightContainer'", LinearLayout.class);
    target.mGrowthHeightFeet = Utils.findRequiredViewAsType(source, R.id.m_growth_height_feet, "field 'mGrowthHeightFeet'", SupportTextView.class);
    target.mFragmentGrowthActionHeightContainer = Utils.findRequiredViewAsType(source, R.id.m_fragment_growth_action_height_container, "field 'mFragmentGrowthActionHeightContainer'", LinearLayout.class);
    target.fragmentTeacher = Utils.findRequiredViewAsType(source, R.id.fragment_teacher, "field 'fragmentTeacher'", SupportTextView.class);
  }

  @Override
  public void unbind() {
    EntryGrowthActionFragment target = this.target;
    // A second unbind call fails here, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCurrentTimeView = null;
    target.mGrowthWeightPounds = null;
    target.mFragmentGrowthActionWeightContainer = null;
    target.mGrowthHeightFeet = null;
    target.mFragmentGrowthActionHeightContainer = null;
    target.fragmentTeacher = null;
  }
}
