/*
 * Connects RegisterWithPhoneFragment's annotated view fields to the inflated layout and releases
 * them again. The constructor looks up each field in source by id with
 * Utils.findRequiredViewAsType, which throws an exception naming the field if a view is missing or
 * has the wrong type, so the layout must contain all ten ids. unbind may run only once; it sets
 * every field to null so the fragment stops holding the views.
 */
package com.garretro.daycare.ui.login.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.widget.SupportEditView;
import com.cybetor.common.widget.SupportTextView;
import com.garretro.daycare.R;

public class RegisterWithPhoneFragment_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind, and that null is what marks the bindings as already cleared.
     */
    private RegisterWithPhoneFragment target;

    public RegisterWithPhoneFragment_ViewBinding(RegisterWithPhoneFragment target, View source) {
        this.target = target;

        target.mUserName = Utils.findRequiredViewAsType(source, R.id.m_name, "field 'mUserName'", SupportEditView.class);
        target.mNameClear = Utils.findRequiredViewAsType(source, R.id.m_name_clear, "field 'mNameClear'", ImageView.class);
        target.mPhoneEditView = Utils.findRequiredViewAsType(source, R.id.m_phone_edit_view, "field 'mPhoneEditView'", SupportEditView.class);
        target.mEmailEditViewClear = Utils.findRequiredViewAsType(source, R.id.m_email_edit_view_clear, "field 'mEmailEditViewClear'", ImageView.class);
        target.mSchoolNameEditView = Utils.findRequiredViewAsType(source, R.id.m_school_name_edit_view, "field 'mSchoolNameEditView'", SupportEditView.class);
        target.mSchoolNameEditViewClear = Utils.findRequiredViewAsType(source, R.id.m_school_name_edit_view_clear, "field 'mSchoolNameEditViewClear'", ImageView.class);
        target.mPasswordEditView = Utils.findRequiredViewAsType(source, R.id.m_password_edit_view, "field 'mPasswordEditView'", SupportEditView.class);
        target.mPasswordEditViewChange = Utils.findRequiredViewAsType(source, R.id.m_password_edit_view_change, "field 'mPasswordEditViewChange'", CheckBox.class);
        target.mVerifyCodeEditView = Utils.findRequiredViewAsType(source, R.id.m_verify_code_edit_view, "field 'mVerifyCodeEditView'", SupportEditView.class);
        target.mGetSms = Utils.findRequiredViewAsType(source, R.id.m_get_sms, "field 'mGetSms'", SupportTextView.class);
    }

    @Override
    public void unbind() {
        RegisterWithPhoneFragment target = this.target;
        // A second unbind call throws instead of passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields are reset, so the binder also drops its own reference to the
        // fragment.
        this.target = null;

        target.mUserName = null;
        target.mNameClear = null;
        target.mPhoneEditView = null;
        target.mEmailEditViewClear = null;
        target.mSchoolNameEditView = null;
        target.mSchoolNameEditViewClear = null;
        target.mPasswordEditView = null;
        target.mPasswordEditViewChange = null;
        target.mVerifyCodeEditView = null;
        target.mGetSms = null;
    }
}
