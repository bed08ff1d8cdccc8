/*
 * Connects AccountActivity's annotated view fields to views found by id and clears them again in
 * unbind. Each lookup goes through Utils.findRequiredViewAsType, which fails when the id is absent
 * or the view has another type, and the quoted field name is used in that error. mUserCover has no
 * binding here, which is why the activity finds it itself.
 */
package com.garretro.daycare.ui.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.widget.SupportEditView;
import com.cybetor.common.widget.SupportTextView;
import com.garretro.daycare.R;

public class AccountActivity_ViewBinding implements Unbinder {
  private AccountActivity target;

  public AccountActivity_ViewBinding(AccountActivity target) {
    // The one-argument form searches the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public AccountActivity_ViewBinding(AccountActivity target, View source) {
    this.target = target;

    target.mSchoolName = Utils.findRequiredViewAsType(source, R.id.m_school_name, "field 'mSchoolName'", SupportEditView.class);
    target.mEmailEditView = Utils.findRequiredViewAsType(source, R.id.m_email_edit_view, "field 'mEmailEditView'", SupportEditView.class);
    target.mEmailTipView = Utils.findRequiredViewAsType(source, R.id.m_email_tip_view, "field 'mEmailTipView'", SupportTextView.class);
    target.mResetPwdView = Utils.findRequiredViewAsType(source, R.id.m_reset_pwd_view, "field 'mResetPwdView'", SupportTextView.class);
    target.sheetActionLeft = Utils.findRequiredViewAsType(source, R.id.sheet_action_left, "field 'sheetActionLeft'", ImageView.class);
    target.sheetActionTitle = Utils.findRequiredViewAsType(source, R.id.action_title, "field 'sheetActionTitle'", SupportTextView.class);
    target.sheetActionRight = Utils.findRequiredViewAsType(source, R.id.sheet_action_right, "field 'sheetActionRight'", ImageView.class);
    target.mRootContainer = Utils.findRequiredViewAsType(source, R.id.m_root_container, "field 'mRootContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AccountActivity target = this.target;
    // unbind works only once: target is dropped before the fields are nulled, so a second call
    // throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSchoolName = null;
    target.mEmailEditView = null;
    target.mEmailTipView = null;
    target.mResetPwdView = null;
    target.sheetActionLeft = null;
    target.sheetActionTitle = null;
    target.sheetActionRight = null;
    target.mRootContainer = null;
  }
}
