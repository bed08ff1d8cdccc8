/*
 * Binds the avatar, name, email and delete views that CaregiverProfileActivity fills and wires up,
 * and releases them on unbind, which may run only once.
 */
package com.garretro.daycare.ui.baby;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.view.CircleImageView;
import com.cybetor.common.widget.SupportTextView;
import com.garretro.daycare.R;

public class CaregiverProfileActivity_ViewBinding implements Unbinder {
  private CaregiverProfileActivity target;

  /**
   * Resolves views under the window's decor view, which must already hold the activity's layout.
   */
  public CaregiverProfileActivity_ViewBinding(CaregiverProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Any view missing from source, or not of the listed class, makes construction throw with that
   * field's name.
   */
  public CaregiverProfileActivity_ViewBinding(CaregiverProfileActivity target, View source) {
    this.target = target;

    target.userCover = Utils.findRequiredViewAsType(source, R.id.user_cover, "field 'userCover'", CircleImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.m_user_name, "field 'mUserName'", SupportTextView.class);
    target.mUserEmail = Utils.findRequiredViewAsType(source, R.id.m_user_email, "field 'mUserEmail'", SupportTextView.class);
    target.mDeleteCaregiver = Utils.findRequiredViewAsType(source, R.id.m_delete_caregiver, "field 'mDeleteCaregiver'", SupportTextView.class);
  }

  @Override
  public void unbind() {
    CaregiverProfileActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userCover = null;
    target.mUserName = null;
    target.mUserEmail = null;
    target.mDeleteCaregiver = null;
  }
}
