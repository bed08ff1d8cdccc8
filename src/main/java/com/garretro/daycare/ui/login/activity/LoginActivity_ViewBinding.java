/*
 * Connects LoginActivity's view fields to the views with matching ids and clears them again. The
 * one-argument constructor searches the activity window's decor view. Each lookup fails at once,
 * naming the field, if the view is missing or has a different type. unbind nulls every field and
 * may run only once per binding.
 */
package com.garretro.daycare.ui.login.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.widget.SupportTextView;
import com.garretro.daycare.R;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; a null value marks the bindings as cleared.
     */
    private LoginActivity target;

    public LoginActivity_ViewBinding(LoginActivity target) {
        // The decor view is the root of the whole window, so every id in the activity's content
        // can be found from it.
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent or the view cannot be cast. The
        // quoted string puts the field name into that error message.
        target.sheetActionLeft = Utils.findRequiredViewAsType(source, R.id.sheet_action_left, "field 'sheetActionLeft'", ImageView.class);
        target.sheetActionRight = Utils.findRequiredViewAsType(source, R.id.sheet_action_right, "field 'sheetActionRight'", ImageView.class);
        target.mEmailEditView = Utils.findRequiredViewAsType(source, R.id.m_email_edit_view, "field 'mEmailEditView'", EditText.class);
        target.mEmailEditViewClear = Utils.findRequiredViewAsType(source, R.id.m_email_edit_view_clear, "field 'mEmailEditViewClear'", ImageView.class);
        target.mPasswordEditView = Utils.findRequiredViewAsType(source, R.id.m_password_edit_view, "field 'mPasswordEditView'", EditText.class);
        target.mPasswordEditViewChange = Utils.findRequiredViewAsType(source, R.id.m_password_edit_view_change, "field 'mPasswordEditViewChange'", CheckBox.class);
        target.forgotPassword = Utils.findRequiredViewAsType(source, R.id.forgot_password, "field 'forgotPassword'", SupportTextView.class);
        target.mRootContainer = Utils.findRequiredViewAsType(source, R.id.m_root_container, "field 'mRootContainer'", LinearLayout.class);
        target.mActivityLoginScrollView = Utils.findRequiredViewAsType(source, R.id.m_activity_login_scroll_view, "field 'mActivityLoginScrollView'", ScrollView.class);
        target.sheetActionLoginContainer = Utils.findRequiredViewAsType(source, R.id.sheet_action_login_container, "field 'sheetActionLoginContainer'", CardView.class);
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // Calling unbind a second time throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, LoginActivity code that runs later, such as onSoftInputChanged, sees null
        // views and must check for them.
        target.sheetActionLeft = null;
        target.sheetActionRight = null;
        target.mEmailEditView = null;
        target.mEmailEditViewClear = null;
        target.mPasswordEditView = null;
        target.mPasswordEditViewChange = null;
        target.forgotPassword = null;
        target.mRootContainer = null;
        target.mActivityLoginScrollView = null;
        target.sheetActionLoginContainer = null;

    }
}
