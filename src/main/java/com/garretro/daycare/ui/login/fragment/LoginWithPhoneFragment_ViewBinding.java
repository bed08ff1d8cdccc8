/*
 * Connects a LoginWithPhoneFragment to its inflated layout. The constructor looks up the phone
 * field, its clear icon, the password field and the show-password box by id and writes them into
 * the fragment's fields, and unbind later drops those references; unbind may run only once per
 * binding instance.
 */
package com.garretro.daycare.ui.login.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.widget.SupportEditView;
import com.garretro.daycare.R;

public class LoginWithPhoneFragment_ViewBinding implements Unbinder {
    private LoginWithPhoneFragment target;

    public LoginWithPhoneFragment_ViewBinding(LoginWithPhoneFragment target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the quoted field if the id is absent or the view
        // has another type, so a layout change shows up here at once.
        target.mPhoneEditView = Utils.findRequiredViewAsType(source, R.id.m_phone_edit_view, "field 'mPhoneEditView'", SupportEditView.class);
        target.mPhoneEditViewClear = Utils.findRequiredViewAsType(source, R.id.m_phone_edit_view_clear, "field 'mPhoneEditViewClear'", ImageView.class);
        target.mPasswordEditView = Utils.findRequiredViewAsType(source, R.id.m_password_edit_view, "field 'mPasswordEditView'", SupportEditView.class);
        target.mPasswordEditViewChange = Utils.findRequiredViewAsType(source, R.id.m_password_edit_view_change, "field 'mPasswordEditViewChange'", CheckBox.class);
    }

    @Override
    public void unbind() {
        LoginWithPhoneFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mPhoneEditView = null;
        target.mPhoneEditViewClear = null;
        target.mPasswordEditView = null;
        target.mPasswordEditViewChange = null;
    }
}
