/*
 * Binds the six views CareInviteActivity uses through fields: the title, the two sheet action
 * icons, the input with its clear icon, and the root container that the keyboard listener resizes.
 * unbind clears them all and throws if called twice.
 */
package com.garretro.daycare.ui.baby;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.widget.SupportTextView;
import com.garretro.daycare.R;

public class CareInviteActivity_ViewBinding implements Unbinder {
  private CareInviteActivity target;

  /**
   * Looks views up under the window's decor view, so the content layout must already be set.
   */
  public CareInviteActivity_ViewBinding(CareInviteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * A missing id, or a view of another class, makes the matching lookup throw with the field name
   * in its message.
   */
  public CareInviteActivity_ViewBinding(CareInviteActivity target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.m_title, "field 'mTitle'", SupportTextView.class);
    target.sheetActionLeft = Utils.findRequiredViewAsType(source, R.id.sheet_action_left, "field 'sheetActionLeft'", ImageView.class);
    target.sheetActionRight = Utils.findRequiredViewAsType(source, R.id.sheet_action_right, "field 'sheetActionRight'", ImageView.class);
    target.mEmailEditView = Utils.findRequiredViewAsType(source, R.id.m_email_edit_view, "field 'mEmailEditView'", EditText.class);
    target.mRootContainer = Utils.findRequiredViewAsType(source, R.id.m_root_container, "field 'mRootContainer'", LinearLayout.class);
    target.mEmailEditViewClear = Utils.findRequiredViewAsType(source, R.id.m_email_edit_view_clear, "field 'mEmailEditViewClear'", ImageView.class);
  }

  @Override
  public void unbind() {
    CareInviteActivity target = this.target;
    // target is cleared before the fields, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.sheetActionLeft = null;
    target.sheetActionRight = null;
    target.mEmailEditView = null;
    target.mRootContainer = null;
    target.mEmailEditViewClear = null;
  }
}
