/*
 * Binds each view field of SubjectModifyActivity to the view with the matching id in a given root
 * view, and can later clear those fields again. The constructors do all lookups at once, and
 * unbind may be called only once.
 */
package com.garretro.daycare.ui.rooms;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.widget.SupportTextView;
import com.garretro.daycare.R;
import com.zyyoona7.wheel.WheelView;

public class SubjectModifyActivity_ViewBinding implements Unbinder {
    private SubjectModifyActivity target;

    public SubjectModifyActivity_ViewBinding(SubjectModifyActivity target) {
        // With no root given, the lookups search the whole activity window starting from its decor
        // view.
        this(target, target.getWindow().getDecorView());
    }

    public SubjectModifyActivity_ViewBinding(SubjectModifyActivity target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of a different type throws here instead
        // of leaving the field null.
        target.easyPickerView = Utils.findRequiredViewAsType(source, R.id.wheelview_snacks, "field 'easyPickerView'", WheelView.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.wheelview_title, "field 'textView'", SupportTextView.class);
        target.mRemoveView = Utils.findRequiredViewAsType(source, R.id.m_remove, "field 'mRemoveView'", ImageView.class);
        target.mAdd = Utils.findRequiredViewAsType(source, R.id.m_add, "field 'mAdd'", ImageView.class);
        target.mEditText = Utils.findRequiredViewAsType(source, R.id.m_edit_text, "field 'mEditText'", EditText.class);
        target.sheetActionLeft = Utils.findRequiredViewAsType(source, R.id.sheet_action_left, "field 'sheetActionLeft'", ImageView.class);
        target.sheetActionMiddle = Utils.findRequiredViewAsType(source, R.id.sheet_action_middle, "field 'sheetActionMiddle'", ImageView.class);
        target.sheetActionRight = Utils.findRequiredViewAsType(source, R.id.sheet_action_right, "field 'sheetActionRight'", ImageView.class);
        target.mIncludeSheetActionContainer = Utils.findRequiredViewAsType(source, R.id.m_include_sheet_action_container, "field 'mIncludeSheetActionContainer'", RelativeLayout.class);
        target.mRootContainer = Utils.findRequiredViewAsType(source, R.id.m_root_container, "field 'mRootContainer'", FrameLayout.class);
        target.mWheelViewContainer = Utils.findRequiredViewAsType(source, R.id.m_wheel_view_container, "field 'mWheelViewContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        SubjectModifyActivity target = this.target;
        // A second unbind call throws, and target is cleared first so this binder keeps no
        // reference to the activity afterward.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's references to its views once they are no longer
        // needed.
        target.easyPickerView = null;
        target.textView = null;
        target.mRemoveView = null;
        target.mAdd = null;
        target.mEditText = null;
        target.sheetActionLeft = null;
        target.sheetActionMiddle = null;
        target.sheetActionRight = null;
        target.mIncludeSheetActionContainer = null;
        target.mRootContainer = null;
        target.mWheelViewContainer = null;
    }
}
