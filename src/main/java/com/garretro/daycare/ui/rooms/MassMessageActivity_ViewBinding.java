/*
 * Binds MassMessageActivity's eight @BindView fields to views looked up by id under a root view,
 * and nulls them again on unbind. The one-argument constructor uses the window's decor view as
 * that root. Each lookup throws, naming the field, if the id is missing or the view has the wrong
 * type, so a layout lacking any of these views fails at bind time.
 */
package com.garretro.daycare.ui.rooms;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.widget.SupportEditView;
import com.cybetor.common.widget.SupportTextView;
import com.garretro.daycare.R;

public class MassMessageActivity_ViewBinding implements Unbinder {
  private MassMessageActivity target;

  public MassMessageActivity_ViewBinding(MassMessageActivity target) {
    // The decor view covers the whole window, so all eight ids must already be in the inflated
    // layout when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public MassMessageActivity_ViewBinding(MassMessageActivity target, View source) {
    this.target = target;

    target.mDescribeEditText = Utils.findRequiredViewAsType(source, R.id.header_course_describe, "field 'mDescribeEditText'", SupportEditView.class);
    target.sheetActionLeft = Utils.findRequiredViewAsType(source, R.id.sheet_action_left, "field 'sheetActionLeft'", ImageView.class);
    target.sheetActionMiddle = Utils.findRequiredViewAsType(source, R.id.sheet_action_middle, "field 'sheetActionMiddle'", ImageView.class);
    target.sheetActionRight = Utils.findRequiredViewAsType(source, R.id.sheet_action_right, "field 'sheetActionRight'", ImageView.class);
    target.mIncludeSheetActionContainer = Utils.findRequiredViewAsType(source, R.id.m_include_sheet_action_container, "field 'mIncludeSheetActionContainer'", RelativeLayout.class);
    target.mTeacherName = Utils.findRequiredViewAsType(source, R.id.fragment_teacher, "field 'mTeacherName'", SupportTextView.class);
    target.mTeachersContainer = Utils.findRequiredViewAsType(source, R.id.m_teachers_container, "field 'mTeachersContainer'", LinearLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.m_scroll_view, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    MassMessageActivity target = this.target;
    // Unbinding works only once: the first call nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views, and they must not be used
    // after unbind.
    target.mDescribeEditText = null;
    target.sheetActionLeft = null;
    target.sheetActionMiddle = null;
    target.sheetActionRight = null;
    target.mIncludeSheetActionContainer = null;
    target.mTeacherName = null;
    target.mTeachersContainer = null;
    target.mScrollView = null;
  }
}
