/*
 * Binds twelve views of BabyModifyActivity's layout into its fields: the avatar, the name,
 * birthday, allergy and room fields, the sheet header actions and the scroll container. Building
 * the binding looks up every view at once. unbind releases them all and may run only once.
 */
package com.garretro.daycare.ui.baby;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.view.CircleImageView;
import com.cybetor.common.widget.SupportEditView;
import com.cybetor.common.widget.SupportTextView;
import com.garretro.daycare.R;

public class BabyModifyActivity_ViewBinding implements Unbinder {
  private BabyModifyActivity target;

  /**
   * Resolves views from the window's decor view, so the content layout must already be set or the
   * lookups fail.
   */
  public BabyModifyActivity_ViewBinding(BabyModifyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws an exception naming the field when the id is absent from source or the view
   * is not of the requested class. A layout change that drops or retypes one of these views breaks
   * construction.
   */
  public BabyModifyActivity_ViewBinding(BabyModifyActivity target, View source) {
    this.target = target;

    target.userCover = Utils.findRequiredViewAsType(source, R.id.user_cover, "field 'userCover'", CircleImageView.class);
    target.mRemove = Utils.findRequiredViewAsType(source, R.id.m_remove, "field 'mRemove'", SupportTextView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.m_user_name, "field 'mUserName'", SupportEditView.class);
    target.mBirthdayTextView = Utils.findRequiredViewAsType(source, R.id.m_email_edit_view, "field 'mBirthdayTextView'", SupportTextView.class);
    target.sheetActionLeft = Utils.findRequiredViewAsType(source, R.id.sheet_action_left, "field 'sheetActionLeft'", ImageView.class);
    target.sheetActionTitle = Utils.findRequiredViewAsType(source, R.id.action_title, "field 'sheetActionTitle'", SupportTextView.class);
    target.sheetActionRight = Utils.findRequiredViewAsType(source, R.id.sheet_action_right, "field 'sheetActionRight'", ImageView.class);
    target.sheetActionContainer = Utils.findRequiredViewAsType(source, R.id.sheet_action_container, "field 'sheetActionContainer'", CardView.class);
    target.mAllergyEditView = Utils.findRequiredViewAsType(source, R.id.m_allergy_edit_view, "field 'mAllergyEditView'", SupportEditView.class);
    target.mRoomEditView = Utils.findRequiredViewAsType(source, R.id.m_room_edit_view, "field 'mRoomEditView'", SupportTextView.class);
    target.mRootContainer = Utils.findRequiredViewAsType(source, R.id.m_root_container, "field 'mRootContainer'", LinearLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.m_scroll_view, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    BabyModifyActivity target = this.target;
    // A second unbind throws, because the target reference is cleared first; the activity must not
    // use these fields afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to the view tree.
    target.userCover = null;
    target.mRemove = null;
    target.mUserName = null;
    target.mBirthdayTextView = null;
    target.sheetActionLeft = null;
    target.sheetActionTitle = null;
    target.sheetActionRight = null;
    target.sheetActionContainer = null;
    target.mAllergyEditView = null;
    target.mRoomEditView = null;
    target.mRootContainer = null;
    target.mScrollView = null;
  }
}
