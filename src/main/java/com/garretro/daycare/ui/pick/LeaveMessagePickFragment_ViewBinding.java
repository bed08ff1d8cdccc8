/*
 * Binds LeaveMessagePickFragment's wheel, add button, edit label, edit container and
 * keyboard-height container to their views by id, and clears them on unbind.
 */
package com.garretro.daycare.ui.pick;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.widget.SupportTextView;
import com.garretro.daycare.R;
import com.zyyoona7.wheel.WheelView;

public class LeaveMessagePickFragment_ViewBinding implements Unbinder {
    private LeaveMessagePickFragment target;

    public LeaveMessagePickFragment_ViewBinding(LeaveMessagePickFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from source or the view has another type; the
        // WheelView goes into the WheelView<String> field without any check of its element type.
        target.mIncludeSheetActionTimerContainer = Utils.findRequiredViewAsType(source, R.id.m_include_sheet_action_timer_container, "field 'mIncludeSheetActionTimerContainer'", FrameLayout.class);
        target.wheelView = Utils.findRequiredViewAsType(source, R.id.wheel_view, "field 'wheelView'", WheelView.class);
        target.mAdd = Utils.findRequiredViewAsType(source, R.id.m_add, "field 'mAdd'", ImageView.class);
        target.mEdit = Utils.findRequiredViewAsType(source, R.id.m_edit, "field 'mEdit'", SupportTextView.class);
        target.mEditContainer = Utils.findRequiredViewAsType(source, R.id.m_edit_container, "field 'mEditContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        LeaveMessagePickFragment target = this.target;
        // Nulling target first makes a second unbind throw; clearing the fields stops the fragment
        // from holding its views after unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIncludeSheetActionTimerContainer = null;
        target.wheelView = null;
        target.mAdd = null;
        target.mEdit = null;
        target.mEditContainer = null;
    }
}
