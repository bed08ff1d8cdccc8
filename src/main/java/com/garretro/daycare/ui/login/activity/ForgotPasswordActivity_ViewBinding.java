/*
 * Fills the activity's five view fields by resource id and clears them again on unbind. The
 * one-argument constructor searches the window's decor view. Each lookup is required, so a missing
 * id or a view of the wrong type makes construction fail.
 */
package com.garretro.daycare.ui.login.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.widget.SupportEditView;
import com.garretro.daycare.R;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
  private ForgotPasswordActivity target;

  public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
    // Needs the content view to be in place already, since it searches the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target, View source) {
    this.target = target;

    target.mEmailEditView = Utils.findRequiredViewAsType(source, R.id.m_email_edit_view, "field 'mEmailEditView'", SupportEditView.class);
    target.mEmailEditViewClear = Utils.findRequiredViewAsType(source, R.id.m_email_edit_view_clear, "field 'mEmailEditViewClear'", ImageView.class);
    target.sheetActionLeft = Utils.findRequiredViewAsType(source, R.id.sheet_action_left, "field 'sheetActionLeft'", ImageView.class);
    target.sheetActionRight = Utils.findRequiredViewAsType(source, R.id.sheet_action_right, "field 'sheetActionRight'", ImageView.class);
    target.mRootContainer = Utils.findRequiredViewAsType(source, R.id.m_root_container, "field 'mRootContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ForgotPasswordActivity target = this.target;
    // Unbinding twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These fields are null from here on, which the activity's keyboard callback checks for.
    target.mEmailEditView = null;
    target.mEmailEditViewClear = null;
    target.sheetActionLeft = null;
    target.sheetActionRight = null;
    target.mRootContainer = null;
  }
}
