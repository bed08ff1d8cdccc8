/*
 * Binds the views of a baby-creation screen's layout to fields of BabyCreateActivity and later
 * clears them. The constructors look up each view by id in a source view, cast it to the expected
 * type and store it on the target. unbind then nulls those fields and drops the target reference;
 * it may run only once per binding.
 */
package com.garretro.daycare.ui.baby;

import android.view.View;
import android.widget.FrameLayout;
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

public class BabyCreateActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards marks the bindings as cleared.
   */
  private BabyCreateActivity target;

  public BabyCreateActivity_ViewBinding(BabyCreateActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // inflated, or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  public BabyCreateActivity_ViewBinding(BabyCreateActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class; the quoted
    // string names the field in that error.
    target.userCover = Utils.findRequiredViewAsType(source, R.id.user_cover, "field 'userCover'", CircleImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.m_user_name, "field 'mUserName'", SupportEditView.class);
    target.mBirthdayTextView = Utils.findRequiredViewAsType(source, R.id.m_email_edit_view, "field 'mBirthdayTextView'", SupportTextView.class);
    target.sheetActionLeft = Utils.findRequiredViewAsType(source, R.id.sheet_action_left, "field 'sheetActionLeft'", ImageView.class);
    target.sheetActionTitle = Utils.findRequiredViewAsType(source, R.id.action_title, "field 'sheetActionTitle'", SupportTextView.class);
    target.sheetActionRight = Utils.findRequiredViewAsType(source, R.id.sheet_action_right, "field 'sheetActionRight'", ImageView.class);
    target.sheetActionContainer = Utils.findRequiredViewAsType(source, R.id.sheet_action_container, "field 'sheetActionContainer'", CardView.class);
    target.mAllergyEditView = Utils.findRequiredViewAsType(source, R.id.m_allergy_edit_view, "field 'mAllergyEditView'", SupportEditView.class);
    target.mRoomEditView = Utils.findRequiredViewAsType(source, R.id.m_room_edit_view, "field 'mRoomEditView'", SupportTextView.class);
    target.mRootContainer = Utils.findRequiredViewAsType(source, R.id.m_root_container, "field 'mRootContainer'", LinearLayout.class);
    target.mFragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'mFragmentContainer'", FrameLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.m_scroll_view, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    BabyCreateActivity target = this.target;
    // A second unbind call fails here instead of silently repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulled fields keep the activity from holding the released views, and any later use fails
    // fast with a NullPointerException.
    target.userCover = null;
    target.mUserName = null;
    target.mBirthdayTextView = null;
    target.sheetActionLeft = null;
    target.sheetActionTitle = null;
    target.sheetActionRight = null;
    target.sheetActionContainer = null;
    target.mAllergyEditView = null;
    target.mRoomEditView = null;
    target.mRootContainer = null;
    target.mFragmentContainer = null;
    target.mScrollView = null;
  }
}
