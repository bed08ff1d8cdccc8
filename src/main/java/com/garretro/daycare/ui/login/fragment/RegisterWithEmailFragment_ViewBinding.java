/*
 * Fills the eight view fields of RegisterWithEmailFragment from the layout passed as source and
 * clears them again on unbind. The fragment's initView reads these fields, so binding has to
 * finish before it runs; after unbind any access to them sees null.
 */
package com.garretro.daycare.ui.login.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.widget.SupportEditView;
import com.garretro.daycare.R;

public class RegisterWithEmailFragment_ViewBinding implements Unbinder {
    private RegisterWithEmailFragment target;

    public RegisterWithEmailFragment_ViewBinding(RegisterWithEmailFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws rather than returning null when m_name or any id below is
        // missing or of the wrong class; the quoted text only labels that error.
        target.mUserName = Utils.findRequiredViewAsType(source, R.id.m_name, "field 'mUserName'", SupportEditView.class);
        target.mNameClear = Utils.findRequiredViewAsType(source, R.id.m_name_clear, "field 'mNameClear'", ImageView.class);
        target.mEmailEditView = Utils.findRequiredViewAsType(source, R.id.m_email_edit_view, "field 'mEmailEditView'", SupportEditView.class);
        target.mEmailEditViewClear = Utils.findRequiredViewAsType(source, R.id.m_email_edit_view_clear, "field 'mEmailEditViewClear'", ImageView.class);
        target.mSchoolNameEditView = Utils.findRequiredViewAsType(source, R.id.m_school_name_edit_view, "field 'mSchoolNameEditView'", SupportEditView.class);
        target.mSchoolNameEditViewClear = Utils.findRequiredViewAsType(source, R.id.m_school_name_edit_view_clear, "field 'mSchoolNameEditViewClear'", ImageView.class);
        target.mPasswordEditView = Utils.findRequiredViewAsType(source, R.id.m_password_edit_view, "field 'mPasswordEditView'", SupportEditView.class);
        target.mPasswordEditViewChange = Utils.findRequiredViewAsType(source, R.id.m_password_edit_view_change, "field 'mPasswordEditViewChange'", CheckBox.class);
    }

    @Override
    public void unbind() {
        // The target is copied and the field cleared before the views are released, so a second
        // unbind hits the IllegalStateException instead of nulling fields twice.
        RegisterWithEmailFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mUserName = null;
        target.mNameClear = null;
        target.mEmailEditView = null;
        target.mEmailEditViewClear = null;
        target.mSchoolNameEditView = null;
        target.mSchoolNameEditViewClear = null;
        target.mPasswordEditView = null;
        target.mPasswordEditViewChange = null;
    }
}
