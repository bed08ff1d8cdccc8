/*
 * Connects the fragment's view fields to views in the inflated layout by id, and releases them
 * again. The constructor assigns all ten fields and fails at once if an id is missing or a view
 * has another type. unbind sets the same fields to null and may run only once for each binding.
 */
package com.garretro.daycare.ui.entry.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.widget.SupportTextView;
import com.garretro.daycare.R;

public class EntryBottleActionFragment_ViewBinding implements Unbinder {
    /**
     * Kept until unbind; null afterwards marks the binding as cleared.
     */
    private EntryBottleActionFragment target;

    public EntryBottleActionFragment_ViewBinding(EntryBottleActionFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException when the id is absent or the view
        // cannot be cast. The quoted field name goes into that message.
        target.mStartTimestamp = Utils.findRequiredViewAsType(source, R.id.fragment_current_time, "field 'mStartTimestamp'", SupportTextView.class);
        target.fragmentTimerTitle = Utils.findRequiredViewAsType(source, R.id.fragment_timer_title, "field 'fragmentTimerTitle'", SupportTextView.class);
        target.mMinus = Utils.findRequiredViewAsType(source, R.id.m_minus, "field 'mMinus'", FrameLayout.class);
        target.mPlus = Utils.findRequiredViewAsType(source, R.id.m_plus, "field 'mPlus'", FrameLayout.class);
        target.mWaterAmountSubTitleTextView = Utils.findRequiredViewAsType(source, R.id.m_water_amount_sub_title, "field 'mWaterAmountSubTitleTextView'", SupportTextView.class);
        target.mTimerBackground = Utils.findRequiredViewAsType(source, R.id.fragment_timer_background, "field 'mTimerBackground'", LinearLayout.class);
        target.fragmentIcon = Utils.findRequiredViewAsType(source, R.id.fragment_icon, "field 'fragmentIcon'", ImageView.class);
        target.fragmentTeacher = Utils.findRequiredViewAsType(source, R.id.fragment_teacher, "field 'fragmentTeacher'", SupportTextView.class);
        target.fragmentTeacherTip = Utils.findRequiredViewAsType(source, R.id.fragment_teacher_tip, "field 'fragmentTeacherTip'", SupportTextView.class);
        target.mTeachersContainer = Utils.findRequiredViewAsType(source, R.id.m_teachers_container, "field 'mTeachersContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        EntryBottleActionFragment target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing lets the views be released with the fragment's view. This is why several of the
        // fragment's setters check these fields for null.
        target.mStartTimestamp = null;
        target.fragmentTimerTitle = null;
        target.mMinus = null;
        target.mPlus = null;
        target.mWaterAmountSubTitleTextView = null;
        target.mTimerBackground = null;
        target.fragmentIcon = null;
        target.fragmentTeacher = null;
        target.fragmentTeacherTip = null;
        target.mTeachersContainer = null;
    }
}
