/*
 * Binds LoginWithEmailFragment's four view fields from the root view the caller passes in, and
 * nulls them in unbind. There is no one-argument constructor, so a source view is always required.
 * Each lookup throws if its id is missing or its view has another type.
 */
package com.garretro.daycare.ui.login.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.widget.SupportEditView;
import com.garretro.daycare.R;

public class LoginWithEmailFragment_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind; a null value means this binding has already been released.
     */
    private LoginWithEmailFragment target;

    public LoginWithEmailFragment_ViewBinding(LoginWithEmailFragment target, View source) {
        this.target = target;

        // Both text fields must be SupportEditView instances in the layout, or the lookup throws.
        target.mEmailEditView = Utils.findRequiredViewAsType(source, R.id.m_email_edit_view, "field 'mEmailEditView'", SupportEditView.class);
        target.mEmailEditViewClear = Utils.findRequiredViewAsType(source, R.id.m_email_edit_view_clear, "field 'mEmailEditViewClear'", ImageView.class);
        target.mPasswordEditView = Utils.findRequiredViewAsType(source, R.id.m_password_edit_view, "field 'mPasswordEditView'", SupportEditView.class);
        target.mPasswordEditViewChange = Utils.findRequiredViewAsType(source, R.id.m_password_edit_view_change, "field 'mPasswordEditViewChange'", CheckBox.class);
    }

    @Override
    public void unbind() {
        LoginWithEmailFragment target = this.target;
        // A second unbind throws rather than clearing already-null fields.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // After this, the fragment's checkOkBtnEnable and getRequestData read null fields, so
        // neither may run after unbind.
        target.mEmailEditView = null;
        target.mEmailEditViewClear = null;
        target.mPasswordEditView = null;
        target.mPasswordEditViewChange = null;
    }
}
