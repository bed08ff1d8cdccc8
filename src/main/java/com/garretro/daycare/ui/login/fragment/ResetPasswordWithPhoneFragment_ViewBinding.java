/*
 * Sets the six view fields of ResetPasswordWithPhoneFragment from the given layout and resets them
 * to null on unbind. These include mGetSms, the get-code text view that the fragment's countdown
 * writes to.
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

public class ResetPasswordWithPhoneFragment_ViewBinding implements Unbinder {
    private ResetPasswordWithPhoneFragment target;

    public ResetPasswordWithPhoneFragment_ViewBinding(ResetPasswordWithPhoneFragment target, View source) {
        this.target = target;

        // Each required lookup throws, naming the quoted field, when the id is absent or the view
        // is not of the requested class.
        target.mPhoneEditView = Utils.findRequiredViewAsType(source, R.id.m_phone_edit_view, "field 'mPhoneEditView'", SupportEditView.class);
        target.mPhoneEditViewClear = Utils.findRequiredViewAsType(source, R.id.m_phone_edit_view_clear, "field 'mPhoneEditViewClear'", ImageView.class);
        target.mVerifyCodeEditView = Utils.findRequiredViewAsType(source, R.id.m_verify_code_edit_view, "field 'mVerifyCodeEditView'", SupportEditView.class);
        target.mGetSms = Utils.findRequiredViewAsType(source, R.id.m_get_sms, "field 'mGetSms'", SupportTextView.class);
        target.mPasswordEditView = Utils.findRequiredViewAsType(source, R.id.m_password_edit_view, "field 'mPasswordEditView'", SupportEditView.class);
        target.mPasswordEditViewChange = Utils.findRequiredViewAsType(source, R.id.m_password_edit_view_change, "field 'mPasswordEditViewChange'", CheckBox.class);
    }

    @Override
    public void unbind() {
        // The local copy lets this.target be cleared before the views, so a repeated unbind throws
        // instead of passing silently.
        ResetPasswordWithPhoneFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mPhoneEditView = null;
        target.mPhoneEditViewClear = null;
        target.mVerifyCodeEditView = null;
        // After this, any fragment code that still touches mGetSms, such as a running countdown,
        // would meet null.
        target.mGetSms = null;
        target.mPasswordEditView = null;
        target.mPasswordEditViewChange = null;
    }
}
