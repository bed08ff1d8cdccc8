/*
 * Fills the activity's view fields by id from a root view and clears them again on unbind. The
 * single-argument constructor uses the window's decor view as that root. findRequiredViewAsType
 * throws when a view is missing or has the wrong type, so binding fails early rather than leaving
 * a field null.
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

public class TeacherModifyActivity_ViewBinding implements Unbinder {
  private TeacherModifyActivity target;

  public TeacherModifyActivity_ViewBinding(TeacherModifyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TeacherModifyActivity_ViewBinding(TeacherModifyActivity target, View source) {
    this.target = target;

    target.userCover = Utils.findRequiredViewAsType(source, R.id.user_cover, "field 'userCover'", CircleImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.m_user_name, "field 'mUserName'", SupportEditView.class);
    target.mRemove = Utils.findRequiredViewAsType(source, R.id.m_remove, "field 'mRemove'", SupportTextView.class);
    target.sheetActionLeft = Utils.findRequiredViewAsType(source, R.id.sheet_action_left, "field 'sheetActionLeft'", ImageView.class);
    target.sheetActionTitle = Utils.findRequiredViewAsType(source, R.id.action_title, "field 'sheetActionTitle'", SupportTextView.class);
    target.sheetActionRight = Utils.findRequiredViewAsType(source, R.id.sheet_action_right, "field 'sheetActionRight'", ImageView.class);
    target.mRootContainer = Utils.findRequiredViewAsType(source, R.id.m_root_container, "field 'mRootContainer'", LinearLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.m_scroll_view, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    TeacherModifyActivity target = this.target;
    // unbind works only once. A second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userCover = null;
    target.mUserName = null;
    target.mRemove = null;
    target.sheetActionLeft = null;
    target.sheetActionTitle = null;
    target.sheetActionRight = null;
    // After this, mRootContainer is null, which is why onSoftInputChanged checks it before
    // resizing.
    target.mRootContainer = null;
    target.mScrollView = null;
  }
}
