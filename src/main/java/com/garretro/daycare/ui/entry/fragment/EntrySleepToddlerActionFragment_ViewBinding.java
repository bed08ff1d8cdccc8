/*
 * Binds the fragment's view fields to views of its inflated layout and clears them again. The
 * constructor looks up each field by its id and expected type, and unbind sets the same fields
 * back to null, which is why most of the fragment's setters check their views for null. One
 * instance binds one fragment, and unbind may run only once.
 */
package com.garretro.daycare.ui.entry.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.view.RoundImageView;
import com.cybetor.common.widget.SupportNestedScrollView;
import com.cybetor.common.widget.SupportTextView;
import com.garretro.daycare.R;

public class EntrySleepToddlerActionFragment_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; null afterwards marks the binding as cleared.
     */
    private EntrySleepToddlerActionFragment target;

    public EntrySleepToddlerActionFragment_ViewBinding(EntrySleepToddlerActionFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type, so the layout must hold all fourteen ids; the quoted field name goes into
        // that error message.
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.m_scroll_view, "field 'mScrollView'", SupportNestedScrollView.class);
        target.fragmentIcon = Utils.findRequiredViewAsType(source, R.id.fragment_icon, "field 'fragmentIcon'", ImageView.class);
        target.mSleepStartTimeTextView = Utils.findRequiredViewAsType(source, R.id.sleep_start_time, "field 'mSleepStartTimeTextView'", SupportTextView.class);
        target.mSleepEndTimeTextView = Utils.findRequiredViewAsType(source, R.id.sleep_end_time, "field 'mSleepEndTimeTextView'", SupportTextView.class);
        target.mSleepStartTimeContainer = Utils.findRequiredViewAsType(source, R.id.m_sleep_start_time_container, "field 'mSleepStartTimeContainer'", LinearLayout.class);
        target.mSleepEndTimeContainer = Utils.findRequiredViewAsType(source, R.id.m_sleep_end_time_container, "field 'mSleepEndTimeContainer'", LinearLayout.class);
        target.sleepStartTimeTip = Utils.findRequiredViewAsType(source, R.id.sleep_start_time_tip, "field 'sleepStartTimeTip'", SupportTextView.class);
        target.sleepEndTimeTip = Utils.findRequiredViewAsType(source, R.id.sleep_end_time_tip, "field 'sleepEndTimeTip'", SupportTextView.class);
        target.sleepStateContent = Utils.findRequiredViewAsType(source, R.id.fragment_sleep_state_content, "field 'sleepStateContent'", SupportTextView.class);
        target.fragmentTeacher = Utils.findRequiredViewAsType(source, R.id.fragment_teacher, "field 'fragmentTeacher'", SupportTextView.class);
        target.fragmentTeacherTip = Utils.findRequiredViewAsType(source, R.id.fragment_teacher_tip, "field 'fragmentTeacherTip'", SupportTextView.class);
        target.mSleepStatusContainer = Utils.findRequiredViewAsType(source, R.id.m_sleep_status_container, "field 'mSleepStatusContainer'", LinearLayout.class);
        target.mTeachersContainer = Utils.findRequiredViewAsType(source, R.id.m_teachers_container, "field 'mTeachersContainer'", LinearLayout.class);
        target.mFragmentImg = Utils.findRequiredViewAsType(source, R.id.m_fragment_img, "field 'mFragmentImg'", RoundImageView.class);
    }

    @Override
    public void unbind() {
        EntrySleepToddlerActionFragment target = this.target;
        // A second unbind fails here rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Releases every bound view; afterwards the fragment's null-checking setters still store
        // their values but no longer update the screen.
        target.mScrollView = null;
        target.fragmentIcon = null;
        target.mSleepStartTimeTextView = null;
        target.mSleepEndTimeTextView = null;
        target.mSleepStartTimeContainer = null;
        target.mSleepEndTimeContainer = null;
        target.sleepStartTimeTip = null;
        target.sleepEndTimeTip = null;
        target.sleepStateContent = null;
        target.fragmentTeacher = null;
        target.fragmentTeacherTip = null;
        target.mSleepStatusContainer = null;
        target.mTeachersContainer = null;
        target.mFragmentImg = null;
    }
}
