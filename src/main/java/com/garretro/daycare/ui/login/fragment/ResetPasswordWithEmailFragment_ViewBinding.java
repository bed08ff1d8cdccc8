/*
 * Binds the email field and its clear icon of ResetPasswordWithEmailFragment by id and nulls both
 * on unbind, so the fragment keeps no view reference once the binding is cleared.
 */
package com.garretro.daycare.ui.login.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.widget.SupportEditView;
import com.garretro.daycare.R;

public class ResetPasswordWithEmailFragment_ViewBinding implements Unbinder {
    private ResetPasswordWithEmailFragment target;

    public ResetPasswordWithEmailFragment_ViewBinding(ResetPasswordWithEmailFragment target, View source) {
        this.target = target;

        // A missing or mistyped view throws here instead of leaving the field null.
        target.mEmailEditView = Utils.findRequiredViewAsType(source, R.id.m_email_edit_view, "field 'mEmailEditView'", SupportEditView.class);
        target.mEmailEditViewClear = Utils.findRequiredViewAsType(source, R.id.m_email_edit_view_clear, "field 'mEmailEditViewClear'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Calling unbind a second time finds target already null and throws.
        ResetPasswordWithEmailFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mEmailEditView = null;
        target.mEmailEditViewClear = null;
    }
}
