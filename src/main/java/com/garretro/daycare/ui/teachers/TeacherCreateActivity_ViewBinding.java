/*
 * Binds TeacherCreateActivity's view fields to views in its layout and later releases them. The
 * one-argument constructor uses the window's decor view as the search root. The two-argument
 * constructor looks up each of the seven ids and casts the view to its field's type, failing if a
 * view is missing or has another type. unbind clears the stored activity and all seven fields.
 * After that, null checks such as the one in onSoftInputChanged skip their work.
 */
package com.garretro.daycare.ui.teachers;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.view.CircleImageView;
import com.cybetor.common.widget.SupportEditView;
import com.cybetor.common.widget.SupportTextView;
import com.garretro.daycare.R;

public class TeacherCreateActivity_ViewBinding implements Unbinder {
  private TeacherCreateActivity target;

  public TeacherCreateActivity_ViewBinding(TeacherCreateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TeacherCreateActivity_ViewBinding(TeacherCreateActivity target, View source) {
    this.target = target;

    target.userCover = Utils.findRequiredViewAsType(source, R.id.user_cover, "field 'userCover'", CircleImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.m_user_name, "field 'mUserName'", SupportEditView.class);
    target.sheetActionLeft = Utils.findRequiredViewAsType(source, R.id.sheet_action_left, "field 'sheetActionLeft'", ImageView.class);
    target.sheetActionTitle = Utils.findRequiredViewAsType(source, R.id.action_title, "field 'sheetActionTitle'", SupportTextView.class);
    target.sheetActionRight = Utils.findRequiredViewAsType(source, R.id.sheet_action_right, "field 'sheetActionRight'", ImageView.class);
    target.mRootContainer = Utils.findRequiredViewAsType(source, R.id.m_root_container, "field 'mRootContainer'", LinearLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.m_scroll_view, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    TeacherCreateActivity target = this.target;
    // A second unbind throws here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userCover = null;
    target.mUserName = null;
    target.sheetActionLeft = null;
    target.sheetActionTitle = null;
    target.sheetActionRight = null;
    target.mRootContainer = null;
    target.mScrollView = null;
  }
}
