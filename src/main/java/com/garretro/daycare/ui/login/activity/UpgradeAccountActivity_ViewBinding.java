/*
 * Connects UpgradeAccountActivity's five view fields to the views with matching ids, searching the
 * window's decor view unless a root is given. unbind clears them. Each lookup fails immediately if
 * its view is missing or has another type.
 */
package com.garretro.daycare.ui.login.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.widget.SupportEditView;
import com.garretro.daycare.R;

public class UpgradeAccountActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled in unbind; the null value is what makes a second unbind
     * throw.
     */
    private UpgradeAccountActivity target;

    public UpgradeAccountActivity_ViewBinding(UpgradeAccountActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public UpgradeAccountActivity_ViewBinding(UpgradeAccountActivity target, View source) {
        this.target = target;

        // This email field must be a SupportEditView in the layout, or the lookup throws.
        target.mEmailEditView = Utils.findRequiredViewAsType(source, R.id.m_email_edit_view, "field 'mEmailEditView'", SupportEditView.class);
        target.mEmailEditViewClear = Utils.findRequiredViewAsType(source, R.id.m_email_edit_view_clear, "field 'mEmailEditViewClear'", ImageView.class);
        target.sheetActionLeft = Utils.findRequiredViewAsType(source, R.id.sheet_action_left, "field 'sheetActionLeft'", ImageView.class);
        target.sheetActionRight = Utils.findRequiredViewAsType(source, R.id.sheet_action_right, "field 'sheetActionRight'", ImageView.class);
        target.mRootContainer = Utils.findRequiredViewAsType(source, R.id.m_root_container, "field 'mRootContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        UpgradeAccountActivity target = this.target;
        // Unbinding twice raises IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // From here on, the activity's fields are null and must not be used.
        target.mEmailEditView = null;
        target.mEmailEditViewClear = null;
        target.sheetActionLeft = null;
        target.sheetActionRight = null;
        target.mRootContainer = null;

    }
}
