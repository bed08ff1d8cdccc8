/*
 * Connects each view field of RegisterActivity to the view with the matching id, and later
 * releases those references. The one-argument constructor searches the window's decor view, so the
 * activity's layout must already be set. Each lookup fails if the id is missing or the view has
 * another type. unbind clears the stored target first and then nulls every field, so a second call
 * throws IllegalStateException.
 */
package com.garretro.daycare.ui.login.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.widget.SupportEditView;
import com.cybetor.common.widget.SupportTextView;
import com.garretro.daycare.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    // The quoted field name is used in the failure message when this lookup cannot find a matching
    // view.
    target.mName = Utils.findRequiredViewAsType(source, R.id.m_name, "field 'mName'", SupportEditView.class);
    target.mNameClear = Utils.findRequiredViewAsType(source, R.id.m_name_clear, "field 'mNameClear'", ImageView.class);
    target.mEmailEditView = Utils.findRequiredViewAsType(source, R.id.m_email_edit_view, "field 'mEmailEditView'", SupportEditView.class);
    target.mEmailEditViewClear = Utils.findRequiredViewAsType(source, R.id.m_email_edit_view_clear, "field 'mEmailEditViewClear'", ImageView.class);
    target.mPasswordEditView = Utils.findRequiredViewAsType(source, R.id.m_password_edit_view, "field 'mPasswordEditView'", SupportEditView.class);
    target.mPasswordEditViewChange = Utils.findRequiredViewAsType(source, R.id.m_password_edit_view_change, "field 'mPasswordEditViewChange'", CheckBox.class);
    target.mActivityLoginScrollView = Utils.findRequiredViewAsType(source, R.id.m_activity_login_scroll_view, "field 'mActivityLoginScrollView'", ScrollView.class);
    target.sheetActionLeft = Utils.findRequiredViewAsType(source, R.id.sheet_action_left, "field 'sheetActionLeft'", ImageView.class);
    // This field is looked up by R.id.action_title, while its neighbouring sheet fields use ids
    // with the sheet_action prefix.
    target.sheetActionTitle = Utils.findRequiredViewAsType(source, R.id.action_title, "field 'sheetActionTitle'", SupportTextView.class);
    target.sheetActionRight = Utils.findRequiredViewAsType(source, R.id.sheet_action_right, "field 'sheetActionRight'", ImageView.class);
    target.sheetActionContainer = Utils.findRequiredViewAsType(source, R.id.sheet_action_container, "field 'sheetActionContainer'", CardView.class);
    target.mRootContainer = Utils.findRequiredViewAsType(source, R.id.m_root_container, "field 'mRootContainer'", LinearLayout.class);
    target.mSchoolNameEditView = Utils.findRequiredViewAsType(source, R.id.m_school_name_edit_view, "field 'mSchoolNameEditView'", SupportEditView.class);
    target.mSchoolNameEditViewClear = Utils.findRequiredViewAsType(source, R.id.m_school_name_edit_view_clear, "field 'mSchoolNameEditViewClear'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Copying the target to a local and clearing the field up front marks the binding as spent
    // before any view is released.
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on, the activity's view fields are null, which the null check in
    // onSoftInputChanged handles.
    target.mName = null;
    target.mNameClear = null;
    target.mEmailEditView = null;
    target.mEmailEditViewClear = null;
    target.mPasswordEditView = null;
    target.mPasswordEditViewChange = null;
    target.mActivityLoginScrollView = null;
    target.sheetActionLeft = null;
    target.sheetActionTitle = null;
    target.sheetActionRight = null;
    target.sheetActionContainer = null;
    target.mRootContainer = null;
    target.mSchoolNameEditView = null;
    target.mSchoolNameEditViewClear = null;
  }
}
